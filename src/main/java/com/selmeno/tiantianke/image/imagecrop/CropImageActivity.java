package com.selmeno.tiantianke.image.imagecrop;

/** 头像裁剪（PickPhotoActivity 的头像模式）：同 CropImage，默认 1:1 */
public class CropImageActivity extends CropImage {
}
