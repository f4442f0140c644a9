/*
 * Shows a contact screen with two fixed contact entries and a message form. initData builds the
 * entries, hands them to ContactUsListAdapter and copies the rows into a LinearLayout. The submit
 * button goes through onClick to sendMessage. That method checks the four fields, posts them with
 * Ion as form body parameters, and Gson reads the reply into Response. A successful reply clears
 * the form, any other reply shows its error text, and a network failure shows a fixed message.
 */
package com.dratanor.zooapp.zooinformation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.ContactInfoModel;
import com.dratanor.zooapp.utils.Util;
import com.dratanor.zooapp.utils.Validation;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends Fragment implements View.OnClickListener{
	
	private TextView mSendLetterTitle;
	private TextView mWriteToUsTitle;
	private TextView mSubmitButton;
	private EditText mName;
	private EditText mEmail;
	private EditText mSubject;
	private EditText mMessage;
	private LinearLayout mListContactInfo;
	private List<ContactInfoModel> mContactInfoModels;
	private ContactUsListAdapter mListContactInfoAdapter;

	
	
	
	public static ContactUsFragment newInstance(){
		ContactUsFragment fragment = new ContactUsFragment();
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initview must run first, because initData fills the list and adapter created there.
		View rootView = inflater.inflate(R.layout.contactus_layout, container,false);
		initview (rootView);
		initData();
		return rootView;
	}

	private void initview(View rootView){
		mContactInfoModels = new ArrayList<ContactInfoModel>();
				
		mListContactInfoAdapter = new ContactUsListAdapter(mContactInfoModels, getActivity());

		mListContactInfo = (LinearLayout) rootView.findViewById(R.id.contasus_list);
		mSendLetterTitle = (TextView) rootView.findViewById(R.id.contactus_sendlovelettertitle);
		mWriteToUsTitle = (TextView) rootView.findViewById(R.id.contactus_writetoustitle);
		mSubmitButton = (TextView) rootView.findViewById(R.id.contactus_submitbutton);
		mName = (EditText) rootView.findViewById(R.id.contactus_edit_name);
		mEmail = (EditText) rootView.findViewById(R.id.contactus_edit_email);
		mSubject = (EditText) rootView.findViewById(R.id.contactus_edit_subject);
		mMessage = (EditText) rootView.findViewById(R.id.contactus_edit_message);

		mSubmitButton.setOnClickListener(this);
		settingFontStyle();
	}
	
	private void settingFontStyle(){
		mSendLetterTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mWriteToUsTitle.setTypeface(Util.getFontMerriweather(getActivity()));
		mSubmitButton.setTypeface(Util.getFontLondrina(getActivity()));
		

	}

	private void initData(){
		// The two arrays are read in step by index. Index 1 must stay the phone entry, because
		// ContactUsListAdapter makes only position 1 dialable.
		String[] name = {"Jl. Contoh No. 1, Kota Contoh, 00000 ", "+620000000000"};
		int[] thumbnail = {R.drawable.icon_mail, R.drawable.icon_phone};
		
		for(int i = 0; i < name.length; i++){
			ContactInfoModel infoModel = new ContactInfoModel();
			infoModel.setThumbnail(thumbnail[i]);
			infoModel.setDescription(name[i]);
			mContactInfoModels.add(infoModel);
		}
		mListContactInfoAdapter.updateData(mContactInfoModels);
		
		// Rows are copied into the layout once, and this list is not rebuilt afterwards.
		for (int i = 0; i < mListContactInfoAdapter.getCount(); i++) {
			mListContactInfo.addView(mListContactInfoAdapter.getView(i, new View(getActivity()), mListContactInfo));
		}

		
	}

	
	/**
	 * Gson fills these fields by matching their names to the reply's keys, so renaming one,
	 * including Status with its capital letter, stops it being read.
	 */
	class Response {
		boolean success;
		String Status;
		String err_msg;
	}
	
	private void sendMessage(){
		Util.hideKeyboard(getActivity(), getActivity().getWindow());
		// Each result is stored before the values are combined, so all four checks run on every
		// tap instead of stopping at the first failure as && would.
		boolean valName = Validation.isValidRequired(mName, "Name");
		boolean valEmail = Validation.isValidEmail(mEmail, "Email");
		boolean valSubject = Validation.isValidRequired(mSubject, "Subject");
		boolean valMessage = Validation.isValidRequired(mMessage, "Message");
	
		if(valName && valEmail && valSubject && valMessage){
			// The dialog stays up until the callback below dismisses it.
			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Sending...");
			dialog.show();
			Ion.with(getActivity()).load("https://api.example/zoo/api/doSendEmail.php")
			.setBodyParameter("Name", mName.getText().toString())
			.setBodyParameter("Email", mEmail.getText().toString())
			.setBodyParameter("Subject", mSubject.getText().toString())
			.setBodyParameter("Message", mMessage.getText().toString())
			.setBodyParameter("ZooID", "2")
			.as(new TypeToken<Response>() {
			}).setCallback(new FutureCallback<Response>() {
				@Override
				public void onCompleted(Exception exception, Response response) {
					// The screen was left while sending; its dialog and window went with it.
					if(getActivity() == null)
						return;
					dialog.dismiss();
					if(exception != null){
						exception.printStackTrace();
						Toast.makeText(getActivity(), "Unable to connect to the Internet", Toast.LENGTH_SHORT).show();
					} else {
						// Both the flag and a Status of "success" are needed. If success is false,
						// err_msg is shown. If success is true but Status is missing from the
						// reply, equals throws NullPointerException.
						if(response.success && response.Status.equals("success")){
							mName.setText("");
							mEmail.setText("");
							mSubject.setText("");
							mMessage.setText("");
						} else {
							Toast.makeText(getActivity(), response.err_msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactus_submitbutton:
			sendMessage();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Util.hideKeyboard(getActivity(), getActivity().getWindow());
	}
}
