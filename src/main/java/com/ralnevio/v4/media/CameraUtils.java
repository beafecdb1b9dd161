/*
 * Camera helpers: one picks a preview size and one maps a touch point to a focus area. The
 * supported preview sizes are sorted by height, then width. 640x480 is chosen if present,
 * otherwise the middle entry of the sorted list. Touch coordinates are scaled into the camera's
 * -1000..1000 area space and the rectangle is clamped to it.
 */
package com.ralnevio.v4.media;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

	public static Camera.Size getOptimalPreviewSize(Camera camera, int width, int height) { 
        Camera.Size result = null; 
        Camera.Parameters p = camera.getParameters(); 
        List allSupportedSize = p.getSupportedPreviewSizes();
        // The sort is ascending by height, then width, so the middle index picks a mid-sized
        // preview.
        Collections.sort(allSupportedSize, new SizeComparator());
        
        if (allSupportedSize != null && allSupportedSize.size() > 0){
        	Boolean isFindRightSize = false;
    		for(Object object : allSupportedSize){
    			Camera.Size size = (Camera.Size)object;
    			if (size != null && size.width == 640 && size.height == 480) {// 640X480
    				result = size;
    				isFindRightSize = true;
    				break;
    			}
    		}	
    		if (!isFindRightSize) {
    			// With 5 sizes, for example, size()/2 = 2 picks the third-smallest.
    			result = (Camera.Size)allSupportedSize.get(allSupportedSize.size()/2); 
    		}
        }
        return result; 
    }
	
	public static Rect getTouchFocusRect(int x, int y, int mWidth, int mHeight, int focus_rectangle_size){
		// Maps 0..mWidth onto -1000..1000: for x = 540 and mWidth = 1080, this gives 0.
		int tmp_x = (int)((float)x/mWidth*2000) - 1000;
		int tmp_y = (int)((float)y/mHeight*2000) - 1000;
		int centerX = tmp_x, centerY = tmp_y;
	 	int left = clamp(centerX - focus_rectangle_size / 2, -1000, 1000);
		// Right and bottom are derived from the clamped left and top, so near an edge the
		// rectangle shrinks instead of moving. A center of 950 with size 200 gives left 850 and
		// right 1000, so the rectangle is 150 wide.
		int right = clamp(left + focus_rectangle_size, -1000, 1000);
		int top = clamp(centerY - focus_rectangle_size / 2, -1000, 1000);
		int bottom = clamp(top + focus_rectangle_size, -1000, 1000);
		Rect rect = new Rect(left,  top,  right,  bottom);
		return rect;
	}
	
	public static int clamp(int x, int min, int max) {
	    if (x > max) return max;
	    if (x < min) return min;
	    return x;
  	}
	 
	private static class SizeComparator implements Comparator<Object>
	{
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareSizes((Camera.Size)lhs, (Camera.Size)rhs);
		}
		
		public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
			// The comparison subtracts the values, which is safe for pixel dimensions far below
			// the int limit.
			if ( lhs.height != rhs.height )
				return lhs.height - rhs.height;
			else
				return lhs.width - rhs.width;	
		}
	};
}
