/*
 * Grid adapter for picking images from one directory. Position 0 is a camera tile; every other
 * cell is an image file whose full path is mDirPath + "/" + name. Selections live in the static
 * mSelectedImage (paths) and positionList (positions as strings), capped at totalCount taken from
 * SelectImageActivity. Each change is reported to the OnItemResultClickListener with both lists
 * and whether the item was added. convert first resets a recycled cell to the unselected look,
 * then reapplies the selected look from mSelectedImage. The camera tile creates an output file,
 * records it in FileManager and SharedPreferenceUtils, and starts capture from SelectImageActivity
 * with request code 1.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.imageselector.CommonAdapter;
import com.dravano.www.communitygeneral.imageselector.SelectImageViewHolder;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.localpicture.FileManager;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.SelectImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImageSelectAdapter  extends CommonAdapter<String> {

    /**
     * Prefix joined with each item name to form the path that is stored in the selection.
     */
    private String mDirPath;
    /**
     * Static, so the selection is shared by every instance and outlives the adapter; the
     * constructor clears it and positionList.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();//定义一个选择图片的集合
    public static List<String> positionList = new LinkedList<String>();//位置的集合
    /**
     * Seeded with the FileManager file count and raised before each capture to name the file. With
     * 3 files, the first capture writes selectPhoto4.jpg.
     */
    private int count = 0;
    private Context context;
    private Uri imageUri;


    /**
     * The maximum number of selectable images, from SelectImageActivity.getTotalCount(); adding is
     * refused once this is reached.
     */
    private int totalCount = 0;//总图片范围
    /**
     * 点击选择框的点击事件的实现
     */
    public interface OnItemResultClickListener {
        void onItemResultClick(List<String> selectedImage, List<String> positionList, boolean state);
    }

    /**
     * Assigned in the constructor only when the context implements the interface; the selection
     * handlers call it on every change.
     */
    public OnItemResultClickListener onItemResultClickListener = null;

    /**
     * Uri of the last file handed to the camera; it stays null until takePhoto runs.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public ImageSelectAdapter(Context context, List<String> mDatas, int
            itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.mDirPath = dirPath;
        FileManager.getInStance();
        count = FileManager.getFileList().size();
        // This cast requires the context to be a SelectImageActivity.
        totalCount = ((SelectImageActivity)context).getTotalCount();
        Log.d("xxxxeeee--->",totalCount +"");
        if (context != null && context instanceof OnItemResultClickListener) {
            onItemResultClickListener = (OnItemResultClickListener) context;
        }
        mSelectedImage.clear();
        positionList.clear();
    }

    @Override
    public void convert(final SelectImageViewHolder helper, final String item) {
        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置no_unselected
        helper.setImageResource(R.id.id_item_select,
                R.drawable.picture_unselected);
        //设置图片
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        //设置选择框
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        // Clears a tint left from a previously selected item on a recycled view; the check at the
        // end of convert puts it back if this item is selected.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        if (helper.getPosition() == 0) {
            //绑定加号图片
            helper.setImageResource(R.id.id_item_image, R.drawable.select_photo_bg);
            // A null bitmap removes the selection box from the camera tile.
            helper.setImageBitmap(R.id.id_item_select, null);
            //绑定点击事件
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UpLoadPhoto.checkCameraHardWare(context)) {
                        // Raised before takePhoto so each capture gets a new file name.
                        count++;
                        takePhoto();
                    }else{
                        ShowToastUtils.showToast(context,context.getResources().getString(R.string.no_camera));
                    }
                }
            });
        } else {
            //绑定图片
            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
            //绑定点击事件
            mImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    //已经选择过该图片
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        // At the cap, the cell is removed only when its position is found in
                        // positionList; below the cap it is removed directly. Both paths drop the
                        // path and the position string and report false.
                        if (mSelectedImage.size() >= totalCount){
                            for (int i = 0; i < positionList.size();i++){
                                if (helper.getPosition() == Integer.parseInt(positionList.get(i))){
                                    mSelectedImage.remove(mDirPath + "/" + item);
                                    // The argument is a String, so List.remove(Object) drops the
                                    // matching entry, not an index: position 7 removes "7".
                                    positionList.remove("" + helper.getPosition());
                                    //改变图片状态
                                    mSelect.setImageResource(R.drawable.picture_unselected);
                                    mImageView.setColorFilter(null);
                                    //设置回调
                                    onItemResultClickListener.onItemResultClick(mSelectedImage,positionList,false);
                                }
                            }
                        }else {
                            mSelectedImage.remove(mDirPath + "/" + item);
                            positionList.remove("" + helper.getPosition());
                            //改变图片状态
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            mImageView.setColorFilter(null);
                            //设置回调
                            onItemResultClickListener.onItemResultClick(mSelectedImage,positionList,false);
                        }
                    } else {//未选择该图片
                        // With totalCount 9 and 9 already selected, the click is ignored and no
                        // callback fires.
                        if (mSelectedImage.size() < totalCount) {
                            mSelectedImage.add(mDirPath + "/" + item);
                            positionList.add("" + helper.getPosition());
                            //改变图片状态
                            mSelect.setImageResource(R.drawable.pictures_selected);
                            mImageView.setColorFilter(Color.parseColor("#77000000"));
                            onItemResultClickListener.onItemResultClick(mSelectedImage,positionList,true);
                        }
                    }
                }
            });
        }

        // Runs after the reset at the top of convert, so a recycled cell shows the selected state
        // of its current item.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    private void setEnable(ImageView imageView) {
        imageView.setClickable(true);
        imageView.setPressed(true);
        imageView.setEnabled(true);
    }

    private void setUnEnable(ImageView imageView) {
        imageView.setClickable(false);
        imageView.setPressed(false);
        imageView.setEnabled(false);
    }

    private void takePhoto() {
        // The file sits in the root of external storage and is named from count.
        File outputImage = new File(Environment.getExternalStorageDirectory(), "selectPhoto"+count+".jpg");
        FileManager.getInStance();
        // Added to the FileManager list, so the next adapter's starting count includes it.
        FileManager.getFileList().add(outputImage);
        try {
            // An existing file is deleted and recreated so the camera writes into an empty file.
            // An IOException is only printed, and the capture still starts.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = Uri.fromFile(outputImage);
        // The path is kept in SharedPreferenceUtils as well as in imageUri.
        SharedPreferenceUtils.savePhoto(context,imageUri.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this Uri. The result returns to
        // SelectImageActivity with request code 1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((SelectImageActivity)context).startActivityForResult(intent, 1);
    }
}
