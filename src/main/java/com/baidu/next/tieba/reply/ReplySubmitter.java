/*
 * Sends a reply or group topic to the server and broadcasts the outcome. submitReply picks one of
 * two HttpTask endpoints from isHomePage and adds the type and id. It then adds each part it is
 * given: URL-encoded content, a JSON array of images, a JSON array of shared resources and a video
 * array. Finally it sends the task with the caller's callback. submitWithImages attaches a
 * description to the first chosen image and submits with type 3. dispatchSubmitResult is separate
 * from sending: it posts MessageManager messages reporting the result.
 */
package com.baidu.next.tieba.reply;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.sharedata.ShareData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplySubmitter
{
    public static void submitWithImages(String topicId, WriteImagesInfo images, String desc, boolean isHomePage,
            HttpTask.Callback callback)
    {
        List<WriteImagesInfo> imagesList = new ArrayList<WriteImagesInfo>();
        // Only the first chosen file gets desc; with no chosen files the description is dropped.
        if (images != null && images.getChosedFiles() != null && images.getChosedFiles().size() > 0)
            images.getChosedFiles().get(0).desc = desc;
        imagesList.add(images);
        // Content, shares and video are null here, so only image entries go out, under type 3.
        submitReply(topicId, 3, null, imagesList.get(0).getChosedFiles(), null, null,
                isHomePage, callback);
    }

    public static void submitReply(String topicId, int type, String content, List<ImageFileInfo> images,
            List<ShareData> shareDatas, JSONArray video, boolean isHomePage, HttpTask.Callback callback)
    {
        final HttpTask task;
        // Example: isHomePage false and topicId "42" give task 1003193 on
        // ntclient/reply/submit/addReply with reply_type=3 and topic_id=42; true sends the same id
        // as group_id with topic_type instead.
        if (isHomePage)
        {
            task = new HttpTask(1003211, "ntclient/group/submit/sendTopic");
            task.addIntParam("topic_type", type);
            task.addStringParam("group_id", topicId);
        }
        else
        {
            task = new HttpTask(1003193, "ntclient/reply/submit/addReply");
            task.addIntParam("reply_type", type);
            task.addStringParam("topic_id", topicId);
        }
        
        if (content != null)
        {
            try
            {
                // UTF-8 is always available in Java, so the empty catch is not reached in
                // practice.
                task.addStringParam("content", URLEncoder.encode(content, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
            }
        }
        if (images != null)
        {
            JSONArray picArray = new JSONArray();
            for (ImageFileInfo image : images)
            {
                JSONObject obj = new JSONObject();
                try
                {
                    obj.put("description", image.desc);
                    // originPic supplies the big URL and size and bigPic the small URL; an image
                    // whose JSON put fails is skipped instead of aborting the reply.
                    obj.put("big_url", image.serverPicInfo.originPic.picUrl);
                    obj.put("width", image.serverPicInfo.originPic.width);
                    obj.put("height", image.serverPicInfo.originPic.height);
                    obj.put("small_url", image.serverPicInfo.bigPic.picUrl);

                    picArray.put(obj);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // No pic parameter is sent when the list was empty or every image failed.
            if (picArray.length() > 0)
            {
                // The single-argument URLEncoder.encode uses the platform default charset, unlike
                // the explicit UTF-8 used for content.
                task.addStringParam("pic", URLEncoder.encode(picArray.toString()));
            }
        }
        if (shareDatas != null)
        {
            JSONArray arrays = new JSONArray();
            for (ShareData share : shareDatas)
            {
                JSONObject obj = new JSONObject();
                try
                {
                    obj.put("source_url", share.getUrl());
                    obj.put("thumbnail", share.getThumbnail());
                    obj.put("title", share.getTitle());
                    arrays.put(obj);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            if (arrays.length() > 0)
            {
                task.addStringParam("resource", URLEncoder.encode(arrays.toString()));
            }
        }
        if (video != null)
        {
            // Unlike images and shares, the video array is sent even when it is empty.
            task.addStringParam("video", URLEncoder.encode(video.toString()));
        }
        task.send(callback);
    }

    /**
     * 分发回复提交结果消息
     */
    public static void dispatchSubmitResult(boolean submitSuccess, int replyPid, JSONObject json)
    {
        // Message 2016213 carries no data and goes out before either outcome message, on success
        // and failure alike.
        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<Object>(2016213));
        if (submitSuccess)
        {
            // On success the listeners of 2016210 receive replyPid, boxed as an Integer.
            MessageManager.getInstance().dispatchResponsedMessage(
                    new CustomResponsedMessage<Object>(2016210, replyPid));
        }
        else
        {
            ReplyData replyData = null;
            // A null json leaves replyData null, so listeners of 2016206 must accept a null
            // payload.
            if (json != null)
            {
                String data = json.optString("data");
                replyData = OrmObject.objectWithJsonStr(data, ReplyData.class);
            }
            MessageManager.getInstance().dispatchResponsedMessage(
                    new CustomResponsedMessage<Object>(2016206, replyData));
        }
    }
}
