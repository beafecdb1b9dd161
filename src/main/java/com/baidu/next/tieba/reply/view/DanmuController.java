/*
 * Wraps a danmaku controller from the danmu package around a DanmakuView for the reply detail
 * screen, turning CommentData lists into DanmuItem entries. The constructor makes the view visible
 * and attaches the inner controller, passing initTask through. setItems either loads a fresh list
 * or, on a null or empty list, releases and drops the inner controller and hides the view. After
 * that, every other method does nothing, because each one checks for a null inner controller.
 * paused and hasItems only record what was requested here, not the inner controller's state.
 */
package com.baidu.next.tieba.reply.view;

import android.text.TextUtils;
import android.view.View;

import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.danmu.DanmuItem;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmuController {
    private DanmakuView danmakuView = null;
    private ReplyDetailActivity activity = null;
    private com.baidu.next.tieba.danmu.DanmuController danmuController = null;
    private boolean hasItems = false;
    private boolean paused = false;

    public DanmuController(ReplyDetailActivity activity, DanmakuView danmakuView, Runnable initTask) {
		this.activity = activity;
		this.danmakuView = danmakuView;
		this.danmakuView.setVisibility(View.VISIBLE);
		createDanmuController(initTask);
	}

    private void createDanmuController(Runnable initTask){
        danmuController = new com.baidu.next.tieba.danmu.DanmuController(this.activity);
        danmuController.attachDanmakuView(danmakuView, initTask);
    }

    /**
     * Clears the inner controller's items before handing it the new list. Comments without an
     * avatar or content are skipped, so hasItems becomes true whenever the input list is
     * non-empty, even if every entry was filtered out.
     */
    public void setItems(List<CommentData> items){
        if(danmuController != null && items != null && items.size() > 0){
            List<DanmuItem> danmuItems = new ArrayList<DanmuItem>();
            danmuController.clearItems();
            for(CommentData ed : items){
                if(!TextUtils.isEmpty(ed.getUser_avatar()) && !TextUtils.isEmpty(ed.getContent())){
                    DanmuItem item = new DanmuItem(ed.getUser_avatar(), ed.getDanMuContent());
                    danmuItems.add(item);
                }
            }
            hasItems = true;
            danmuController.setItems(danmuItems);
        }else{
            if(danmuController != null){
                danmuController.release();
            }
            danmuController = null;
            danmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same avatar and content filter as setItems, but adds items one by one without
     * clearing and leaves hasItems unchanged.
     */
    public void appendItems(List<CommentData> items){
        if(danmuController != null && items != null && items.size() > 0){
            for(CommentData ed : items){
                if(!TextUtils.isEmpty(ed.getUser_avatar()) && !TextUtils.isEmpty(ed.getContent())){
                    DanmuItem item = new DanmuItem(ed.getUser_avatar(), ed.getDanMuContent());
                    danmuController.addItem(item);
                }
            }
        }
    }

    public void addItem(CommentData items){
        if(danmuController != null && !TextUtils.isEmpty(items.getUser_avatar()) && !TextUtils.isEmpty(items.getContent())){
            DanmuItem item = new DanmuItem(items.getUser_avatar(), items.getDanMuContent());
            danmuController.addItem(item);
        }
    }

    public void show(){
        if(danmuController != null){
            danmuController.show();
            danmuController.start();
            danmakuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * paused only changes while the inner controller exists, so once setItems drops it, isPaused
     * keeps its last value.
     */
    public void pause(){
        if(danmuController != null){
            danmuController.pause();
            paused = true;
        }
    }

    public boolean isPaused(){
        return paused;
    }

    public void resume(){
        if(danmuController != null){
            danmuController.resume();
            paused = false;
        }
    }

    /**
     * Hides and then stops playback, so show, which calls show and start again, is the way back.
     */
    public void hide(){
        if(danmuController != null){
            danmuController.hide();
            danmuController.stop();
        }
    }

    public void stop(){
        if(danmuController != null){
            danmuController.stop();
        }
    }

    public void release(){
        if(danmuController != null){
            danmuController.release();
        }
    }

    public boolean hasItems(){
        return hasItems;
    }
}
