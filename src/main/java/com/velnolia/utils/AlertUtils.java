/*
 * Offers the camera or the album in one dialog and starts the chosen one for a result. The request
 * code tells the caller which result path to read. For the camera, it is the fixed file path. For
 * the album, it is the returned Uri.
 */
package com.velnolia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

public class AlertUtils {
    /**
     * Request codes the caller's onActivityResult expects.
     */
    private static final int REQUEST_ALBUM = 100;
    private static final int REQUEST_CAMERA = 200;

    /**
     * Asks for camera or album. The camera writes its photo to ReadImgToBinary.saveImage2(); the
     * album returns the picked image in data.getData().
     */
    public static void uploadDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("上传化验单")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed first, so the dialog is gone whichever screen starts next.
                        dialog.dismiss();
                        // which follows the item order: 0 is the camera, any other value is the
                        // album.
                        if (which == 0) {
                            // The same path is used each time, so its folder is made and any
                            // earlier photo deleted; a leftover file from a previous shot can't
                            // then be read back as the new one.
                            File file = new File(ReadImgToBinary.saveImage2());
                            file.getParentFile().mkdirs();
                            if (file.exists()) {
                                file.delete();
                            }
                            // The VM policy set here applies to the whole process, not just this
                            // intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // No FileProvider is declared, so a file Uri has to be let through.
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera saves the full image to this file
                            // instead of handing back a thumbnail in the result data.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                })
                .show();
    }
}
