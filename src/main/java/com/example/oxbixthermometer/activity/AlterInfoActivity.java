/*
 * Shows the saved user's photo, nickname, sex, height and age, and lets each one be changed. Each
 * row opens an editor activity for result: 100 for nickname, 101 for sex, 102 for age and 103 for
 * height. The photo row uses ImageUpload for the camera (1), the gallery (2) and cropping (3).
 * onActivityResult turns each accepted result into one updateInfo call that carries only the
 * changed field. On status 3 the user returned by the server replaces the saved copy and the
 * screen is redrawn from it.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Config;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.DownLoadImageView;
import com.example.oxbixthermometer.utils.ImageUpload;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

/**
 * 修改大宝信息
 */
public class AlterInfoActivity extends BaseAdapterActivity implements
		View.OnClickListener {
	/** 顶部左边图标 */
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	/** 上传头像 */
	@ViewInject(R.id.iv_head_photo)
	private ImageView iv_head_photo;
	@ViewInject(R.id.rl_upload_img)
	private RelativeLayout rl_upload_img;
	@ViewInject(R.id.rl_nick_name)
	private RelativeLayout rl_nick_name;
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;
	@ViewInject(R.id.rl_height)
	private RelativeLayout rl_height;
	@ViewInject(R.id.rl_age)
	private RelativeLayout rl_age;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_height)
	private TextView tv_height;
	@ViewInject(R.id.tv_user_age)
	private TextView tv_user_age;
	/** 等待框 */
	private AlertDialog alertDialog;
	/**
	 * Cached copy of the saved user; it supplies the token for every update and is replaced by the
	 * server's answer after a successful one.
	 */
	UserDTO dto;
	String imgString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alter_info);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("大宝信息");
		alertDialog = new AlertDialog.Builder(AlterInfoActivity.this).create();
		initSelf();
	}
	
	private void initSelf(){
		dto = SharePreferenceUser.readShareMember(this);
		if(dto != null){
			if(dto.getImage() != null){
				// The stored image name is appended to Config.IMAGE_URL to form the download
				// address, with ico_head_defalt passed as the default drawable.
				DownLoadImageView.showImageView(this, iv_head_photo, R.drawable.ico_head_defalt, Config.IMAGE_URL + dto.getImage());
			}
			// Empty or null text fields are set to an empty string rather than left alone, so a
			// redraw clears old text; a null image, by contrast, leaves the current photo in
			// place.
			if(!TextUtils.isEmpty(dto.getNickName())){
				tv_nickname.setText(dto.getNickName());
			}else{
				tv_nickname.setText("");
			}
			if(!TextUtils.isEmpty(dto.getSex())){
				tv_sex.setText(dto.getSex());
			}else{
				tv_sex.setText("");
			}
			if(dto.getHeight() != null){
				// Units are added for display only, so a height of 120 shows as 120CM and an age
				// of 5 gets the years suffix.
				tv_height.setText(dto.getHeight()+"CM");
			}else{
				tv_height.setText("");
			}
			if(dto.getAge() != null){
				tv_user_age.setText(dto.getAge()+"岁");
			}else{
				tv_user_age.setText("");
			}
		}
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		rl_upload_img.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_nick_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_height.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_upload_img:
			ImageUpload.showDialog(this);

			break;
		case R.id.rl_nick_name:
			niciName();

			break;
		case R.id.rl_sex:
			sex();

			break;
		case R.id.rl_height:
			height();

			break;
		case R.id.rl_age:
			ageSel();

			break;
		case R.id.ll_title_left:
			finish();
			break;

		default:
			break;
		}

	}

	private void sex() {
		Intent intent = new Intent(this, SexActivity.class);
		startActivityForResult(intent, 101);
	}

	private void niciName() {
		Intent intent = new Intent(this, NIcknameActivity.class);
		startActivityForResult(intent, 100);
	}
	
	private void ageSel(){
		Intent intent = new Intent(this, AgeActivity.class);
		startActivityForResult(intent, 102);
	}
	
	private void height() {
		Intent intent = new Intent(this, HeightActivity.class);
		startActivityForResult(intent, 103);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1: // 如果是直接从相机获取
			if (resultCode == RESULT_OK) {
				// The camera image is read from ImageUpload.tempFile rather than from data and
				// cropped at size 150; only RESULT_OK is accepted.
				ImageUpload.startPhotoZoom(Uri.fromFile(ImageUpload.tempFile), 150,
						this);
			}
			break;

		case 2: // 直接从相册获取
			// The gallery and crop cases test data for null instead of resultCode, so a cancelled
			// pick that returns no Intent is ignored.
			if (data != null) {
				ImageUpload.startPhotoZoom(data.getData(), 150, this);
			}
			break;

		case 3: // 从剪切图片返回的数据
			if (data != null) {
				imgString = ImageUpload.setPicToView(
						iv_head_photo, data);
				// setPicToView puts the cropped picture in the head view and returns the string
				// that is sent as the image argument.
				updateInfo(imgString, null, null, null, null);
			}
			break;
		case 100:
			// Each editor signals success with its own code, 200 to 203, plus a named extra; the
			// hasExtra check skips a result that lacks the value.
			if (resultCode == 200) {
				if (data.hasExtra("nickname")) {
					String nikName = data.getStringExtra("nickname");
					updateInfo(null, nikName, null, null, null);
				}
			}
			break;
		case 101:
			if (resultCode == 201) {
				if (data.hasExtra("sex")) {
					String sex = data.getStringExtra("sex");
					updateInfo(null, null, sex, null, null);
				}
			}
			break;
		case 102 :
			if(resultCode == 202){
				if(data.hasExtra("age")){
					String age = data.getStringExtra("age");
					updateInfo(null, null, null, null, age);
				}
			}
			break;

		case 103:
			if (resultCode == 203) {
				if (data.hasExtra("height")) {
					String height = data.getStringExtra("height");
					updateInfo(null, null, null, height, null);
				}
			}
			break;

		default:
			break;
		}

		// Passed on to the superclass for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends one field change along with the cached user's token; callers pass only the changed
	 * field and null for all the others.
	 */
	private void updateInfo(String image, final String nickName, final String sex, final String height, final String age) {
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<UserDTO>>() {
		}.getType();
		if (dto != null) {
			final String tokenKey = dto.getTokenKey();
			netEnginClient.uploadInfo(tokenKey, image, nickName, sex, height, age, new OxbixRequestCallBack(
					new DefaultCallBackListener<UserDTO>() {

						@Override
						public void onStart() {
							LoadUtils.createDialog(alertDialog,
									AlterInfoActivity.this, netEnginClient,
									R.string.load_submit_text, true);
						}

						@Override
						public void onSuccess(Response<UserDTO> t) {
							alertDialog.cancel();
							if (t.getStatus() == 3) {
								// The response is saved to preferences first, then assigned to dto
								// and redrawn, so the screen and the stored copy both match the
								// server's version.
								SharePreferenceUser.saveShareMember(
										AlterInfoActivity.this, t.getResponse());
								dto = t.getResponse();
								initSelf();
							}
							if (t.getStatus() == 5) {// 此账号在别处登录
								Toast.makeText(
										AlterInfoActivity.this,
										"您的账号已在别处登录",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Exception ex) {
							Toast.makeText(AlterInfoActivity.this,
									R.string.net_position_text,
									Toast.LENGTH_SHORT).show();
							alertDialog.cancel();
						}
					}, type));
		} else {
			// Without a cached user there is no token, so no request is sent.
			Toast.makeText(AlterInfoActivity.this, "您的账号已在别处登录",
					Toast.LENGTH_SHORT).show();
		}
	}
}
