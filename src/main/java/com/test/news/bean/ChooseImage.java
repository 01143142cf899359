/*
 * One selectable entry in an image picker list. It holds the original and thumbnail paths, an id,
 * a list position, an optional thumbnail Bitmap and a check flag.
 */
package com.test.news.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 用于选取图片列表数据
 */
public class ChooseImage implements Serializable {
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Starts false. setNegationCheck inverts it, so two calls in a row restore the previous state.
	 */
	private boolean isCheck;
	
	
	/**
	 * 图片ID
	 */
    private int id;
	
	/**
	 * 缩略图地址
	 */
	private String smallPath;
	
	/**
	 * 原图地址
	 */
	private String path;
	
	/**
	 * 位置ID
	 */
	private int position;
	
	/**
	 * 缩略图bitmap
	 */
	private Bitmap thumBmp;
	
	

	public Bitmap getThumBmp() {
		return thumBmp;
	}

	public void setThumBmp(Bitmap thumBmp) {
		this.thumBmp = thumBmp;
	}

	public ChooseImage(){
		
	}
	
	/**
	 * Each constructor sets only the fields it takes; the rest stay 0, null or false.
	 */
	public ChooseImage(int id, String path){
		this.id = id;
		this.path =path;
	}

	public ChooseImage(String path) {
		super();
		this.path = path;
	}


	public ChooseImage(String path, String smallPath) {
		super();
		this.path = path;
		this.smallPath = smallPath;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public String getPath() {
		return path;
	}

	public String getSmallPath() {
		return smallPath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPosition(int p) {
		this.position = p;
	}
	
	public void setNegationCheck() {
		isCheck = !isCheck;
	}
	
	public void setisCheck(boolean ischeck) {
		isCheck = ischeck;
	}
	public boolean getisCheck() {
		return isCheck;
	}
}
