/*
 * Reads a text trailer appended to the end of the installed package file. The constructor does all
 * the work once, inside the singleton: it opens the file named by AndroidUtil.getSourceDir and
 * checks the trailing tag. It then reads a length byte, pulls a fixed-layout block from the end,
 * validates it with checkCommentFormat and extracts the text with readRealComment. Any mismatch or
 * exception leaves isValid false and getCommentContent empty.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.util.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 读取安装包文件末尾附加的注释内容
 */
public class CommentManager {
	private static final String TAG = "CommentManager";
	public static final String COMMENT_TAG = "@ln";
	
	private static CommentManager sInstance = null;
	/**
	 * Not synchronized, and only the first caller's context is used; later calls return the
	 * instance built from it.
	 */
	public static CommentManager getsInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CommentManager(context);
		}
		return sInstance;
	}
	
	private boolean mCommentValid = false;
	private String mRealComment = "";
	private CommentManager(Context context) {
		// With no source path the defaults stay in place: invalid and empty content.
		if (AndroidUtil.getSourceDir(context) == null) {
			return;
		}
		
		File file = new File(AndroidUtil.getSourceDir(context));
    	RandomAccessFile raf = null;
    	try {
			raf = new RandomAccessFile(file, "r");
			
			// check the trailing tag '@ln'
			byte [] tagBuf = new byte[COMMENT_TAG.length()];
            // A file shorter than the tag makes this seek negative, which throws and is handled by
            // the catch below.
            raf.seek(raf.length() - tagBuf.length);
            raf.readFully(tagBuf);
            // The bytes are decoded with the platform default charset.
            if (!COMMENT_TAG.equals(new String(tagBuf))) {
            	mCommentValid = false;
            	return;
            }	
            
			// read real comment '...'
            raf.seek(raf.length() - tagBuf.length - 1);
            // The byte just before the trailing tag is the comment length, read unsigned so
            // lengths up to 255 count.
            int realCommentLen = raf.readByte() & 0xFF;
            // Block layout is 0, tag, '{', content, '}', length byte, tag, so its size is 10 plus
            // the content length; for 4 content bytes that is 14 bytes read from the end.
            byte [] commentBuf = new byte[1 + tagBuf.length + 1 + realCommentLen + 1 + 1 + tagBuf.length];
            raf.seek(raf.length() - commentBuf.length);
            raf.readFully(commentBuf);
            // the byte just before the comment block holds its total length
            raf.seek(raf.length() - commentBuf.length - 2);
        	// The block is accepted only if its real size equals the total length stored in the
        	// file.
        	if (checkCommentFormat(commentBuf, raf.readByte() & 0xFF)) {
        		mRealComment = readRealComment(commentBuf, realCommentLen);
        		mCommentValid = true;
        	} else {
        		mCommentValid = false;
        	}
        	
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so a malformed trailer never reaches the
			// caller; it only shows as isValid false.
			e.printStackTrace();
			mCommentValid = false;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public boolean isValid() {
		return mCommentValid;
	}
	
	public String getCommentContent() {
		return mRealComment;
	}
	
	private boolean checkCommentFormat(byte [] data, int totalLen) {
		// For 4 content bytes the block is 14 bytes long, so '}' must sit at index 14 - 3 - 2 = 9,
		// right after content bytes 5 to 8.
		return data.length == totalLen
			&& data[0] == 0
			&& data[1] == '@'
			&& data[2] == 'l'
			&& data[3] == 'n'
			&& data[4] == '{'
			&& data[data.length - COMMENT_TAG.length() - 2] == '}';
	}
	
	private String readRealComment(byte [] data, int realLen) {
		byte [] commentBuff = new byte[realLen];
		// Offset 5 skips the leading 0, the three tag bytes and '{'.
		System.arraycopy(data, 5, commentBuff, 0, realLen);
		return new String(commentBuff);
	}
	
}
