/*
 * Folder of photos with a name, a cover Photo and the list of its photos; list and cover are
 * stored by reference as passed, and folderId can be set but has no getter.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.List;

public class PhotoFolder {

	private Photo coverPhoto;
	private String folderName;
	private List<Photo> photoList;
	private int folderId;

	public Photo getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(Photo coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public List<Photo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<Photo> photoList) {
		this.photoList = photoList;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}
}
