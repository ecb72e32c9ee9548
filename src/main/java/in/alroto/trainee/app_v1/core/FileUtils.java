package in.alroto.trainee.app_v1.core;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64OutputStream;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import in.alroto.trainee.app_v1.util.AppUtils2;

public class FileUtils {
    private static final String logTag = "FileUtils";

    /**
     * The integer division drops the bytes below a whole KB. For example, 1,572,864 bytes gives
     * 1536 KB, which gives 1.5.
     */
    public static float fileSizeInMb(File file) {
        try {
            long bytes = file.length();
            long kb = bytes / 1024;
            return kb / 1024f;
        } catch (Exception e) {
            Logger.logException(e);
            return -1f;
        }
    }

    /**
     * For example, a 4000x3000 image with a 1000x750 request gives both ratios as 4. Then
     * 12,000,000 / 16 = 750,000 pixels, which is under the 1,500,000 cap, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        // It stays 1 when the image is already within the request.
        int inSampleSize = 1;

        if (outHeight > reqHeight || outWidth > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) outHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) outWidth / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory, so this will take that
        // into account.
        final float totalPixels = outWidth * outHeight;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step reduces both sides at once, so the pixel count falls by inSampleSize squared.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public static String newImagePath() {

		/*Create the image folder if needed and return a new image path*/
        File imageDir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!imageDir.exists())
            imageDir.mkdirs();

        // The name is the current time in milliseconds, so two calls in the same millisecond
        // produce the same path.
        String image_name = Long.toString(System.currentTimeMillis());
        return imageDir.getAbsolutePath() + "/" + image_name + ".jpg";

    }

    private static String saveBitmap(Bitmap bitmap, String imageName) {

		/* Change the path here to change the image saving location */
        if (!new File(Environment.getExternalStorageDirectory() + "" + "/DirName").exists()) {
            new File("/sdcard/" + "DirName" + "/").mkdirs();
        }
        // the File to save to
        File imageFile = new File(new File("/sdcard/" + "DirName" + "/"), imageName);
        // An existing file with this name is replaced. JPEG quality 100 keeps the most detail.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile.getPath();

    }

    private static String getImagePathFromUri(Uri uri, Context context) {
        Bitmap bitmap;
        try {
            String mimeType = context.getContentResolver().getType(uri);
            Logger.logMessage(logTag, mimeType);

            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            // Every image is saved under the same name, so each call overwrites the previous copy.
            return saveBitmap(bitmap, "someShit");
        } catch (Exception e) {
            Logger.logMessage(logTag, e.toString() + "");
            return null;
        }
    }

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param uri The Uri to query.
     */
    @SuppressLint("NewApi")
    public static String getPathFromUri(Uri uri, AttachmentType attachmentType, Context context) {
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        final boolean isKitKat = currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT;

        String selection = null;
        String[] selectionArgs = null;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // A document id looks like "primary:DCIM/a.jpg". Only the part after the colon is
            // appended to external storage, and the volume part is not used.
            if (isExternalStorageUri(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsUri(uri)) {
                // The downloads document id must parse as a long, or Long.valueOf throws out of
                // this method.
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaUri(uri)) {
                // An id such as "image:42" selects the matching media table and queries the row
                // where _id is 42.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        // When no _data path can be read, the content is copied to a local file instead. A cursor
        // with no rows returns null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            final String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

                // no file path available, copy the content instead
                if (null == cursor)
                    return getPathForType(uri, attachmentType, context);

                final int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    final String path = cursor.getString(column_index);

                    // no file path available, copy the content instead
                    if (null == path)
                        return getPathForType(uri, attachmentType, context);

                    return path;
                }
            } catch (Exception e) {
                Logger.logMessage(logTag, e.toString() + "");
                return getPathForType(uri, attachmentType, context);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        return null;
    }

    /**
     * The read loop stops on any non-positive count. Both streams are closed, on failure too.
     */
    private static String copyStreamToFile(InputStream is, File file) {
        try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);

            return file.getPath();
        } catch (Exception e) {
            Logger.logMessage(logTag, "" + e.toString());
        }
        return null;
    }

    /**
     * Scales the image to fit within 612x816, applies the EXIF rotation, and writes it as a JPEG
     * at quality 80 to a new path. It returns null when the bounds cannot be read or the file
     * cannot be written.
     */
    public static String compressImage(String filePath) {

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // Only the bounds are read here, so this call returns no bitmap.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        if (actualHeight != 0 && actualWidth != 0) {
            // For example, a 4000x3000 image gives imgRatio 1.33, which is above 0.75. Width
            // becomes 612 and height becomes 0.153 * 3000 = 459. The sample size for 612x459 is
            // then 7.
            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            float imgRatio = 0.0f;
            float maxRatio = 0.0f;

            try {
                imgRatio = (float) actualWidth / actualHeight;
                maxRatio = maxWidth / maxHeight;
            } catch (Exception e) {
                Logger.logMessage("Image Uploader ", e.toString() + "");
            }


//      width and height values are set maintaining the aspect ratio of the image

            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                // A taller shape than the limit fixes the height, a wider one fixes the width, and
                // an equal shape uses both limits.
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//      setting inSampleSize value allows to load a scaled down version of the original image

            options.inSampleSize = FileUtils.calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
//  		load the bitmap from its path
                bmp = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();

            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                Logger.logMessage("Image Uploader ", e.toString() + "");
            }


            // Scales the decoded bitmap about the centre so it fills actualWidth x actualHeight.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            if (scaledBitmap != null) {
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            }

//      check the rotation of the image and display it properly

            try {
                ExifInterface exif;
                exif = new ExifInterface(filePath);

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Logger.logDebug("EXIF", "Exif: " + orientation);

                Matrix matrix = new Matrix();
                // EXIF orientations 6, 3 and 8 need rotations of 90, 180 and 270 degrees. Any
                // other value leaves the image unrotated.
                if (orientation == 6) {
                    matrix.postRotate(90);
                    Logger.logDebug("EXIF", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    Logger.logDebug("EXIF", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    Logger.logDebug("EXIF", "Exif: " + orientation);
                }
                // Rotating with the matrix can swap the width and height of the result.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fileOutputStream;
            String imagePath = newImagePath();
            try {
                fileOutputStream = new FileOutputStream(imagePath);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return imagePath;
        } else {
            return null;
            
        }
    }

    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static String saveDocumentFromUri(Uri uri, Context context) {
        String extension = "";
        String type = context.getContentResolver().getType(uri);

        // Only Word and PDF MIME types set an extension; a missing or other type leaves none. The
        // file name uses the current time in milliseconds.
        if ("application/msword".equals(type))
            extension = ".doc";
        else if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(type))
            extension = ".docx";
        else if ("application/pdf".equals(type))
            extension = ".pdf";

        if (!new File(Environment.getExternalStorageDirectory() + "" + "/DirName").exists()) {
            new File("/sdcard/" + "DirName" + "/").mkdirs();
        }

        // create destination file
        File docFile = new File(new File("/sdcard/" + "DirName" + "/"), System.currentTimeMillis() + extension);
        if (docFile.exists()) {
            docFile.delete();
        }

        try {
            InputStream iStream = context.getContentResolver().openInputStream(uri);
            return copyStreamToFile(iStream, docFile);
        } catch (Exception e) {
            Logger.logMessage(logTag, e.toString() + "");
        }

        return null;
    }

    private static String getPathForType(Uri uri, AttachmentType attachmentType, Context context) {
        switch (attachmentType) {
            case Image:
                return getImagePathFromUri(uri, context);
            case Resume:
                return saveDocumentFromUri(uri, context);
            default:
                return null;
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into the output. It returns null on any read error.
     */
    public static String encodeFileToBase64(File file) {
        try (InputStream is = new FileInputStream(file.getAbsolutePath())) {
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Base64OutputStream b64os = new Base64OutputStream(bos, android.util.Base64.DEFAULT);

            int count;
            while ((count = is.read(buffer)) != -1) {
                b64os.write(buffer, 0, count);
            }

            // Closing the stream writes the final partial group and its padding, so it must happen
            // before bos is read.
            b64os.close();

            return bos.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * The result is null when the name has no extension or the extension is not known to
     * MimeTypeMap.
     */
    public static String getMimeType(String filePath) {
        String mime = null;

        String filename = getFileName(filePath);
        String fileExt = AppUtils2.getFileExtension(filename);

        if (fileExt != null)
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);

        return mime;
    }

    /**
     * A path with no slash gives index -1 + 1 = 0, so the whole string is returned. A null path is
     * logged and gives null.
     */
    public static String getFileName(String filePath) {
        try {
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
