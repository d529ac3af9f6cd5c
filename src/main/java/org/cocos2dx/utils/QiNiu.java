/*
 * Uploads one image or file at a time to Qiniu storage and reports the outcome to native code
 * through QiNiuUpdateCallback. startUploadImageFile claims the static slot (_uploadid, _token,
 * _fileUri, _filetime), and uploadImageFile then runs on the UI thread. It either uploads at once,
 * or opens the camera or gallery and continues in an activity-result listener. Images are decoded
 * with sampling, rotated by their stored orientation, re-encoded under the size limit and sent
 * with UploadManager.put. uploadCallback clears the slot and posts the result to the GL thread: 0
 * with the key, -1 busy or bad input, -2 unsupported or unreadable, -3 cancel, -4 bad JSON,
 * otherwise the HTTP status.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class QiNiu {
	// 拍照获取图片
	private static final int TAKE_PHOTO = 99841;
	// 从相册获取图片
	private static final int PICK_PHOTO = 99842;

	/**
	 * Size in bytes that getCompressDataFromBitmap tries to get under, 1 MiB by default;
	 * setUploadOptions overwrites it together with the other limits.
	 */
	private static int _maxFileSize = 1*1024*1024;
	private static int _maxHeight = 640;
	private static int _maxWidth = 1136;
	/**
	 * Lowest quality the compression loop reaches; once quality is at or below this value the loop
	 * stops even if the output is still too large.
	 */
	private static int _minCompress = 50;
	private static Bitmap.CompressFormat _compressFormat = Bitmap.CompressFormat.JPEG;
	/**
	 * These fields form the single-upload slot: a non-zero id, a non-null token or a non-null URI
	 * means an upload is in progress, and startUploadImageFile refuses new requests until
	 * cleanUploadData resets them.
	 */
	static int _uploadid = 0;
	static String _token = null;
	static Uri _fileUri = null;
	/**
	 * Start time of the current slot in milliseconds, used only to expire a slot held for more
	 * than 15 seconds.
	 */
	private static long _filetime = 0;

	/**
	 * One shared UploadManager serves every upload.
	 */
	static UploadManager _uploadManager = new UploadManager();
	
	/**
	 * Declared native, so its body lives in native code reached through JNI; uploadCallback
	 * invokes it on the GL thread.
	 */
	public static native void QiNiuUpdateCallback(int uploadid, int code, String result);

	/**
	 * Created and registered on the first uploadImageFile call and reused afterwards, so later
	 * uploads never add a second listener.
	 */
	private static PreferenceManager.OnActivityResultListener _onActivityResultListener = null;


	public static int UPLOAD_OP_TYPE_FILE = 0;
	public static int UPLOAD_OP_TYPE_TAKE_PHOTO = 1;
	public static int UPLOAD_OP_TYPE_LOCAL_PHOTO = 2;
	public static int UPLOAD_OP_TYPE_LOCAL_CAPTURESCREEN = 3;

	/**
	 * Turns on the decor view's drawing cache and returns the cached bitmap, which may be null;
	 * the cache stays enabled afterwards.
	 */
	public static Bitmap capture(Activity activity) {
	    activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
	    return activity.getWindow().getDecorView().getDrawingCache();
	}

	/**
	 * Frees the slot; called for every reported outcome, and by startUploadImageFile when a slot
	 * has been held for more than 15 seconds.
	 */
	static void cleanUploadData()
	{
		_filetime = 0;
		_uploadid = 0;
		_token = null;
		_fileUri = null;
	}
	/**
	 * Runs decode, rotation, compression and upload in that order, all on the caller's thread. An
	 * empty token counts as missing. Any failure before the upload is reported as -1, which also
	 * frees the slot.
	 */
	static void compressAndUploadImageFile(final int uploadid, final String token, final Uri fileUri)
	{
		if (fileUri == null || token == null || token.length() <= 0) {
			uploadCallback(uploadid, -1, "compressAndUploadImageFile2 filepath error");
			return;
		}
		try {
			final Bitmap bitmap = getBitmapFromFile(fileUri);
			if (bitmap == null) {
				uploadCallback(uploadid, -1, "compressAndUploadImageFile upbitmap null error");
				return ;
			}

			// rotaingImageView may recycle bitmap, so only upbitmap is used after this point.
			int degree = readPictureDegree(fileUri);
			final Bitmap upbitmap = rotaingImageView(degree, bitmap);

			Log.i("QiNiu", "rotaingImageView bitmap width:" +  upbitmap.getWidth() + " bitmap height:" + upbitmap.getHeight());

            uploadImageData(uploadid, getCompressDataFromBitmap(upbitmap), token);
		} catch (Exception e) {
			e.printStackTrace();
			uploadCallback(uploadid, -1, "compressAndUploadImageFile IO error");
		}
	}

	/**
	 * Opens the URI through the content resolver and decodes it with the sample size from
	 * getScaleOptions. Returns null when the URI cannot be opened or the decode throws an
	 * exception.
	 */
	public static Bitmap getBitmapFromFile(Uri fileUri) {
		Log.i("QiNiu", "getBitmapFromFile 1");
		Bitmap ret = null;
		try {
			Log.i("QiNiu", "getBitmapFromFile 2.0");
			BitmapFactory.Options options = null;
			ParcelFileDescriptor photoFd = null;
			try {
				photoFd = Cocos2dxHelper.getActivity().getContentResolver().openFileDescriptor(fileUri,  "r");

				options = getScaleOptions(fileUri);
				ret = BitmapFactory.decodeFileDescriptor(photoFd.getFileDescriptor(), null, options);
				Log.i("QiNiu", "bitmap width:" +  ret.getWidth() + " bitmap height:" + ret.getHeight());
			} catch (OutOfMemoryError OOM) {
				// retry with a doubled sample size
				Log.i("QiNiu", "getBitmapFromFile 2.2");
				// A sample size of 3 becomes 6, so each decoded side is about half as long as on
				// the first attempt and the pixel count drops to about a quarter.
				options.inSampleSize = options.inSampleSize + options.inSampleSize;
				ret = BitmapFactory.decodeFileDescriptor(photoFd.getFileDescriptor(), null, options);
			} finally {
				// The descriptor is closed whether the first decode succeeded, failed or was
				// retried.
				if (photoFd != null) {
					photoFd.close();
				}
			}
		} catch (FileNotFoundException e) {
			Log.i("QiNiu", "getBitmapFromFile 2.1");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("QiNiu", "getBitmapFromFile 3");
		return ret;
	}
	
	/**
	 * Quality starts at 100 and drops by 10 each pass. The loop stops at the first quality whose
	 * output fits _maxFileSize, or at the first quality at or below _minCompress even if its output
	 * does not fit. With the defaults, the latest stop is at 50.
	 */
	public static byte[] getCompressDataFromBitmap(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();


		int nLastCompressQuality = 100;
		
		int nUseQuality = nLastCompressQuality;
		// lower the quality in steps of 10 until the data fits _maxFileSize or it is at most _minCompress
		while (true) {
			bitmap.compress(_compressFormat, nUseQuality, baos);
			
			byte[] buffer = baos.toByteArray();
			if (buffer.length <= _maxFileSize || nUseQuality <= _minCompress) {
				break;
			}
			// Without the reset, the next pass would append its output to this one and the size
			// check would measure both. With the defaults, 1.8 MB at 100, 1.3 MB at 90 and 0.9 MB
			// at 80 stops the loop at 80.
			baos.reset();
			nUseQuality -= 10;
		}

		Log.i("QiNiu", "Orial bitmap width:" +  bitmap.getWidth() + " bitmap height:" + bitmap.getHeight());
		
		// baos still holds only the last pass, so the returned bytes are those of the quality that
		// ended the loop.
		return baos.toByteArray();
	}
	
	/**
	 * Reads only the bounds first, then sets inSampleSize to the larger of height/640 and
	 * width/1136, each truncated and raised to at least 1. For a 3000 x 4000 (width x height)
	 * image that is max(6, 2) = 6. If the URI cannot be opened, the options come back with
	 * inJustDecodeBounds still true and no sample size set.
	 */
	public static BitmapFactory.Options getScaleOptions(Uri fileuri){
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int scale = 1;
		try {
			ParcelFileDescriptor fd = Cocos2dxHelper.getActivity().getContentResolver().openFileDescriptor(fileuri,  "r");
			BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Log.i("QiNiu", "Orial bitmap width:" +  options.outWidth + " bitmap height:" + options.outHeight);

			int scaleH = 0, scaleW = 0;
			float height = options.outHeight;
			float width = options.outWidth;
			scaleH = (int) (height / 640);
			scaleW = (int) (width / 1136);
			if (scaleH < 1)
				scaleH = 1;
			if (scaleW < 1)
				scaleW = 1;
			
			scale = Math.max(scaleH, scaleW);
			options.inSampleSize = scale;
			// Leaves bounds-only mode so the caller's decode produces pixels.
			options.inJustDecodeBounds = false;
			fd.close();
		} catch (IOException e) {
		}

		return options;
	}
	
	/**
	 * Prefers the MediaStore ORIENTATION column. If that query fails or finds no row, it reads the
	 * EXIF orientation tag from the path in the DATA column, or from the URI's own path when the
	 * query gives no cursor. Only the 90, 180 and 270 tags map to a rotation; any other tag gives
	 * 0.
	 */
	public static int readPictureDegree(Uri fileuri) {
		int degree  = 0;

		boolean blocal = false;
		try {
			String[] proj = {MediaStore.Images.Media.ORIENTATION };
			Cursor cursor = Cocos2dxHelper.getActivity().getContentResolver().query(fileuri, proj, null, null, null);
			if (cursor.moveToFirst()) {
				degree = cursor.getInt(0);
				blocal = true;
			}
			cursor.close();
		} catch (Exception e) {
			
		}

		// A row from the first query is used even when its value is 0, and EXIF is then not read.
		if (blocal) {
			return degree;
		}

		try {
			String imagePath = "";
			Cursor cursor = Cocos2dxHelper.getActivity().getContentResolver().query(fileuri,null,null,null,null);
			if (cursor != null) {  
				if (cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {   
					imagePath = cursor.getString(cursor.getColumnIndex( MediaStore.Images.Media.DATA));
				}
				cursor.close();
			} else {
				imagePath=fileuri.getPath();
			}
	        ExifInterface exifInterface = new ExifInterface(imagePath);
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	        switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	            	degree = 90;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	            	degree = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	            	degree = 270;
	                break;
	        }
		}catch (IOException e) {
			
            e.printStackTrace();
            Log.i("QiNiu", "readPictureDegree error");
        }
		
		return degree;
	}
	
	/**
	 * Rotates by angle degrees into a new bitmap. If that allocation runs out of memory, the input
	 * is returned unchanged. Callers must use only the returned bitmap, since the input may be
	 * recycled.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
        // 旋转图片 动作
        Matrix matrix = new Matrix();;  
        matrix.postRotate(angle); 
        try 
        {
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
         } 
        catch (OutOfMemoryError e) 
        {  
        } 
        
    	if (returnBm == null) 
    	{  
    		returnBm = bitmap;  
    	}  
    	// The source is recycled only when a distinct bitmap came back, so the returned bitmap is
    	// never a recycled one.
    	if (bitmap != returnBm) 
    	{  
    		bitmap.recycle();  
    	}  
		return returnBm;
	}
	
	/**
	 * Writes at quality 100 in the current _compressFormat; returns false for a null argument or
	 * when the file cannot be opened or written.
	 */
	public static boolean saveBitmap(String pathName, Bitmap bitmap) {
		if (pathName == null || bitmap == null) {
			return false;
		}
		File file = new File(pathName);
		
		try {
			FileOutputStream ouput = new FileOutputStream(file);
			bitmap.compress(_compressFormat, 100, ouput);
	        ouput.flush(); 
	        ouput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Replaces the size and quality limits. compressFormat 0 selects JPEG and 1 selects PNG; any
	 * other value keeps the previous format while the other fields are still updated.
	 */
	static void setUploadOptions(int maxFileSize, int minCompress, int maxWidth, int maxHeight, int compressFormat)
	{
		_maxFileSize = maxFileSize;
		_minCompress = minCompress;
		_maxWidth = maxWidth;
		_maxHeight = maxHeight;

		if (compressFormat == 0) {
			_compressFormat = Bitmap.CompressFormat.JPEG;
		} else if(compressFormat == 1) {
			_compressFormat = Bitmap.CompressFormat.PNG;
		} else {
			return;
		}
	}

	/**
	 * Entry point for native code. piclist must be a JSON object with a "qiniuToken" string. A
	 * non-empty fileName is parsed into _fileUri here, which also marks the slot busy. The work
	 * itself is posted to the UI thread.
	 */
	static void startUploadImageFile(final int uploadid, String piclist, final int opType, final String fileName)
	{
		final long checktime = System.currentTimeMillis();
		// While any slot field is set, the request is refused with -1 by a direct native call on
		// this thread, and the slot is kept. For example, a slot taken at t and a request at
		// t+20000 ms clears the slot, but this request still fails and only the next one proceeds.
		if (_uploadid != 0 || _token != null || _fileUri != null) {
			if ((checktime - _filetime) > 1000 * 15) {
				cleanUploadData();
			}

			QiNiu.QiNiuUpdateCallback(uploadid, -1, "wait a moment");
			return ;
		}

		// Set before parsing, so a JSON failure below still goes through uploadCallback, which
		// resets it.
		_filetime = checktime;
		try {
				JSONObject jsonen = new JSONObject(piclist);

				_uploadid = uploadid;
				_token = jsonen.getString("qiniuToken");

				if (fileName != null && !fileName.isEmpty()) {
					_fileUri = Uri.parse(fileName);
				}

				Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
				    public void run() { uploadImageFile(uploadid, _token, opType, fileName);}
				});

			}catch(JSONException e1){
				e1.printStackTrace();
				Log.i("QiNiu", "aaaaa:" + piclist);
				uploadCallback(uploadid, -4, "json error");
			}
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte chunks. Throws FileNotFoundException when the
	 * path does not exist, and rethrows read errors after printing them.
	 */
	public static byte[] toByteArray(String filePath) throws IOException {  
        
        File f = new File(filePath);  
        if (!f.exists()) {  
            throw new FileNotFoundException(filePath);  
        }  
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());  
        BufferedInputStream in = null;  
        try {  
            in = new BufferedInputStream(new FileInputStream(f));  
            int buf_size = 1024;  
            byte[] buffer = new byte[buf_size];  
            int len = 0;  
            while (-1 != (len = in.read(buffer, 0, buf_size))) {  
                bos.write(buffer, 0, len);  
            }
            
            return bos.toByteArray();
        } catch (IOException e) {  
            e.printStackTrace();  
            throw e;  
        } finally {  
        	if (in != null) {
        		try {  
        			in.close();  
                } catch (IOException e) {  
                	e.printStackTrace();  
                }
        	}

            bos.close();  
        }  

    }  

	/**
	 * Each reported outcome frees the slot first, so a new upload can start before the GL thread
	 * has delivered this result.
	 */
	static void uploadCallback(final int uploadid, final int errcode, final String result)
	{
		cleanUploadData();
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			    public void run() { QiNiu.QiNiuUpdateCallback(uploadid, errcode, result);}
			});
	}
	/**
	 * Sends data with a null key and no upload options. The completion handler frees the slot and
	 * reports 0 with the response's "key" field on success, or the status code and error text
	 * otherwise.
	 */
	static void uploadImageData(final int uploadid, byte[] data, String token)
	{
		Log.i("QiNiu", "uploadImageData++++");
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("x:phone", "" + uploadid);
        Log.i("QiNiu", "uploadImageData: uploadid" + uploadid);
        if (data != null) {
        	Log.i("QiNiu", "uploadImageData: data:" + data.length);
        }
        if (token != null) {
        	 Log.i("QiNiu", "uploadImageData: token length:" + token.length());
        }
		
		_uploadManager.put(data, null, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						Log.i("QiNiu", "key:" +key);
						Log.i("QiNiu", "info:" + info);
						
						cleanUploadData();
						if (info.isOK() && res != null) {
							try {
								uploadCallback(uploadid, 0, res.getString("key"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							uploadCallback(uploadid, info.statusCode, info.error);
						}
					}
				}, null);
	}
	/**
	 * Runs on the UI thread and dispatches on opType. File and screen-capture uploads start at
	 * once; camera and gallery only launch an activity, and the listener registered below finishes
	 * the job.
	 */
	static void uploadImageFile(int uploadid, String token, int opType, String fileName)
	{
		boolean isSupport = true;
		Intent intent;

		if (opType == UPLOAD_OP_TYPE_FILE) {
			try {
				// The match is case-sensitive and limited to the spellings listed, so "photo.Jpg"
				// is sent as raw bytes without compression.
				if (fileName.endsWith("png") == false && fileName.endsWith("PNG") == false && fileName.endsWith("JPG") == false && fileName.endsWith("jpg") == false && fileName.endsWith("jepg") == false && fileName.endsWith("JEPG") == false) {
					try {
						uploadImageData(uploadid, toByteArray(fileName), token);
					}catch(IOException e1) {
						e1.printStackTrace();
						uploadCallback(uploadid, -2, "error");
					}
				}
				else {
					compressAndUploadImageFile(uploadid, token, Uri.fromFile(new File(fileName)));
				}
			} catch (Exception e) {
				// Any exception escaping a branch becomes -2 "nonsupport" below.
				isSupport = false;
			}	
		} else if (opType == UPLOAD_OP_TYPE_TAKE_PHOTO) {
			try {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				String imageFilePath = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + Cocos2dxHelper.getActivity().getPackageName();
				
				File outDir = new File(imageFilePath);
			    if(!outDir.exists()){
			        outDir.mkdir();
			    }

			    // The camera writes to one fixed file under the writable path, so each capture
			    // replaces the previous one. _fileUri keeps this URI because the result handler
			    // reads the picture from there rather than from the returned intent.
			    fileName = imageFilePath +"/tmpCarame.png";
                _fileUri = Uri.fromFile(new File(fileName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName))); 
				Cocos2dxHelper.getActivity().startActivityForResult(intent, TAKE_PHOTO);  
			} catch (Exception e) {
				isSupport = false;
			}
		} else if(opType == UPLOAD_OP_TYPE_LOCAL_PHOTO) {
			try {
				// The picked image's URI comes back as the data of the result intent.
				intent = new Intent(Intent.ACTION_PICK, null);  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				Cocos2dxHelper.getActivity().startActivityForResult(intent, PICK_PHOTO);   
			} catch (Exception e) {
				isSupport = false;
			}

		}  else if(opType == UPLOAD_OP_TYPE_LOCAL_CAPTURESCREEN) {
			try {
			    Bitmap bitmap = capture(Cocos2dxHelper.getActivity());
			    if (bitmap != null) {
					// A screen capture skips decoding and rotation and goes straight to
					// compression.
					uploadImageData(uploadid, getCompressDataFromBitmap(bitmap), token);
			    } else {
			    	uploadCallback(uploadid, -1, "uploadImageFile3 filepath error");
			    }
			} catch (Exception e) {
				isSupport = false;
			}
		}
		if (!isSupport) {
			uploadCallback(uploadid, -2, "nonsupport");
		}
		
		if (_onActivityResultListener == null) {
			_onActivityResultListener = new PreferenceManager.OnActivityResultListener() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					Log.i("QiNiu", "onActivityResult : requestCode" + requestCode);
					if ( requestCode == PICK_PHOTO || requestCode == TAKE_PHOTO) {
						// Any result but RESULT_OK reports code -3, "cancel".
						if (resultCode == Activity.RESULT_OK) {
							// The listener reads the slot fields when it runs rather than
							// capturing them, so it serves whichever upload currently holds the
							// slot.
							int uploadid = _uploadid;
							Log.i("QiNiu", "onActivityResult : uploadid:" + uploadid);
							String token = _token;
							Log.i("QiNiu", "onActivityResult : has token:" + (token != null));
			    			
			    			// A null intent leaves iuri null for PICK_PHOTO, which
			    			// compressAndUploadImageFile reports as -1.
			    			Uri iuri = (data != null) ? data.getData() : null;
			    			if (requestCode == TAKE_PHOTO) {
			    				iuri = _fileUri;
							}
			    			String imageFilePath = "";
							Log.i("QiNiu", "onActivityResult : imageFilePath:" + imageFilePath);

							compressAndUploadImageFile(uploadid, token, iuri);
						} else {
							uploadCallback(_uploadid, -3, "cancel");
						}
			    	}

					return true;
				}
			};
			Cocos2dxHelper.addOnActivityResultListener(_onActivityResultListener);
		}
	}
}
