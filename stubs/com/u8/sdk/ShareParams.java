// Stands in for com.u8.sdk.ShareParams of the U8 SDK: what the game shares.
package com.u8.sdk;

public class ShareParams {
	private String comment;
	private String content;
	private boolean dialogMode;
	private String imgUrl;
	private int notifyIcon;
	private String notifyIconText;
	private String sourceName;
	private String sourceUrl;
	private String title;
	private String titleUrl;
	private String url;
	private String thumbImage;
	private String thumbSize;
	private String mediaType;
	private String videoPath;

	public void setComment(String comment) { this.comment = comment; }
	public void setContent(String content) { this.content = content; }
	public void setDialogMode(boolean dialogMode) { this.dialogMode = dialogMode; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public void setNotifyIcon(int notifyIcon) { this.notifyIcon = notifyIcon; }
	public void setNotifyIconText(String notifyIconText) { this.notifyIconText = notifyIconText; }
	public void setSourceName(String sourceName) { this.sourceName = sourceName; }
	public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setUrl(String url) { this.url = url; }
	public void setThumbImage(String thumbImage) { this.thumbImage = thumbImage; }
	public void setThumbSize(String thumbSize) { this.thumbSize = thumbSize; }
	public void setMediaType(String mediaType) { this.mediaType = mediaType; }
	public void setVideoPath(String videoPath) { this.videoPath = videoPath; }

	public String getUrl() { return url; }
}
