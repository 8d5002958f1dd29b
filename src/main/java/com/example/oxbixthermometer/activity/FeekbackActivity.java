/*
 * Sends the text of one feedback field to the server under the stored login token. submit trims
 * the text and builds a callback that shows a loading dialog while the request runs. The screen
 * closes after a status 3 reply and shows a toast for status 5.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.FeedbackDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

public class FeekbackActivity extends BaseAdapterActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.et_context)
	private EditText et_context;
	
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it exists when the base class's onCreate
		// runs.
		setContentView(R.layout.activity_feekback);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.feekback_text);
		// Loading dialog for the submit request, cancelled by both onSuccess and onFailure.
		alertDialog = new AlertDialog.Builder(this).create();
		
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		case R.id.ll_title_left:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 提交意见反馈
	 */
	private void submit() {
		// The trimmed text is sent as is, with no further check in this method.
		String content = et_context.getText().toString().trim();
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<FeedbackDTO>>() {
		}.getType();
		// Without a stored user, only the "logged in elsewhere" toast appears and nothing is sent.
		UserDTO userDTO = SharePreferenceUser.readShareMember(FeekbackActivity.this);
		if (userDTO != null) {
			final String token = userDTO.getTokenKey();
			// The reply is parsed as Response<FeedbackDTO>, the type token built above.
			netEnginClient.feekback(token, content, new OxbixRequestCallBack(
					new DefaultCallBackListener<FeedbackDTO>() {

						@Override
						public void onStart() {
							// Shows the shared dialog with the submit text and passes it the
							// client of this request.
							LoadUtils.createDialog(alertDialog, FeekbackActivity.this,
									netEnginClient, R.string.load_submit_text, true);
						}

						@Override
						public void onSuccess(Response<FeedbackDTO> rp) {
							alertDialog.cancel();
							if (rp.getStatus() == 3) {
								Toast.makeText(FeekbackActivity.this,
										"提交成功", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
							// Status 5 keeps the screen open with the text still in the field.
							if (rp.getStatus() == 5) {
								Toast.makeText(FeekbackActivity.this,
										"您的账号已在别处登录", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(Exception ex) {
							// On failure the screen also stays open with the typed text, so the
							// user can press submit again.
							Toast.makeText(FeekbackActivity.this,
									R.string.net_position_text,
									Toast.LENGTH_SHORT).show();
							alertDialog.cancel();
						}
					}, type));
		}else {
			Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
		}
	}
}
