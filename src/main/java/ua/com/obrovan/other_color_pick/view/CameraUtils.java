/*
 * Static helpers for setting up a preview with the legacy android.hardware.Camera API.
 * getOptimalPreviewSize picks a supported preview size close to the target aspect ratio.
 * setCameraDisplayOrientation rotates the preview of camera 0 to match the display.
 * getAspectFitSize scales a chosen preview size so that it covers the view. In the first and last
 * helpers, the boolean swaps width and height, for a preview rotated relative to the view.
 */
package ua.com.obrovan.other_color_pick.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public final class CameraUtils {


    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, boolean toChangeWidthAndHeight) {
        final double ASPECT_TOLERANCE = 0.15;
        double targetRatio = 0;

        // Swaps w and h with no temporary variable: with w=1080 and h=1920, temp is 3000, w
        // becomes 1920 and h becomes 1080.
        if(toChangeWidthAndHeight) {
            int temp = w + h;
            w = temp - w;
            h = temp - w;
        }
        // The cast avoids integer division; an h of 0 gives an infinite ratio, so no size falls
        // within tolerance and the fallback loop runs.
        targetRatio = (double) w / h;

        double max = 0;
        Camera.Size optimalSize = null;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            double mul = size.width * size.height;
            // Among sizes whose ratio is within 0.15 of the target, the largest pixel count wins;
            // a target of 1.78 accepts 1920x1080 (1.78) but rejects 640x480 (1.33).
            if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE && mul > max) {
                max = mul;
                optimalSize = size;
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // If no ratio matches, the largest size overall is returned, and an empty list returns
            // null.
            max = 0;
            for (Camera.Size size : sizes) {
                double mul = size.width * size.height;
                if (mul > max) {
                    max = mul;
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    public static void setCameraDisplayOrientation(Context context, Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Camera id 0 is used whatever way it faces.
        Camera.getCameraInfo(0, cameraInfo);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowRotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (windowRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            // A front camera's image is mirrored, so the sum is inverted: orientation 270 with
            // display rotation 90 gives 0, then (360-0)%360 = 0; a back camera with orientation 90
            // at rotation 0 gives 90.
            result = (360 - result) % 360;
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public static int[] getAspectFitSize(Camera.Size cameraPreviewSize, int displayWidth, int displayHeight, boolean toChangeWidthAndHeight) {
        double previewWidth;
        double previewHeight;
        int[] result = new int[2];

        if(toChangeWidthAndHeight) {
            previewWidth = cameraPreviewSize.height;
            previewHeight = cameraPreviewSize.width;
        } else {
            previewWidth = cameraPreviewSize.width;
            previewHeight = cameraPreviewSize.height;
        }
        double ratioCamera = previewWidth / previewHeight;
        double ratioView = (double)displayWidth / (double)displayHeight;

        // Picks the side to match so the result covers the whole view and the other side
        // overflows: a 1080x1920 view (0.5625) with a camera ratio of 0.75 keeps height 1920 and
        // sets width to 1440.
        if (ratioView > ratioCamera) {
            result[0] = displayWidth;
            result[1] = (int)((double)result[0] / ratioCamera);
        } else {
            result[1] = displayHeight;
            result[0] = (int)((double)result[1] * ratioCamera);
        }
        return result;
    }
}
