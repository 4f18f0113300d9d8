/*
 * Lets the user type test results for one student at a time and returns them to
 * HeightAndWeightActivity. From the "listData", "opttype" and "optname" extras it shows the
 * student at defaultIndex. Next writes the typed value into that student's bean and moves on.
 * Confirm returns the whole list under "listData" with RESULT_CODE. Types 8 and 10 use two input
 * fields joined with "/"; every other type uses only the first field.
 */
package com.selmeno.testmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;

public class HeightAndWeightInputActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title = null;
	private Button btnBack = null;
	private TextView btnConfim = null;
	/**
	 * Holds the first value: height for type 8, the left eye for type 10, and the single value for
	 * other types.
	 */
	private EditText inputHeigt = null;
	private EditText inputWeight = null;
	/**
	 * Row for the second value, hidden for single-value types.
	 */
	private RelativeLayout secondRel = null;
	private TextView firstDes = null;
	private TextView secondDes = null;
	private TextView firstruint = null;
	private TextView seconduint = null;
	private ArrayList<StudentBean> stulist = null;

	/**
	 * Position of the student being edited. It only grows, moved forward by the Next button.
	 */
	private int defaultIndex = 0;
	private Button btnNext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_weight_input);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.activity_height_weight_input_title_content);
		btnBack = (Button) findViewById(R.id.activity_height_weight_input_menu_back);
		firstDes = (TextView) findViewById(R.id.activity_height_weight_input_des_height);
		firstruint = (TextView) findViewById(R.id.activity_height_weight_input_edit_unit);
		seconduint = (TextView) findViewById(R.id.activity_height_weight_input_edit_weight_unit);
		secondDes = (TextView) findViewById(R.id.activity_height_weight_input_des_weight);
		btnConfim = (TextView) findViewById(R.id.activity_height_weight_input_confim);
		inputHeigt = (EditText) findViewById(R.id.activity_height_weight_input_edit_height);
		inputWeight = (EditText) findViewById(R.id.activity_height_weight_input_edit_weight);
		secondRel = (RelativeLayout) findViewById(R.id.activity_height_weight_input_edit_rel_second);
		btnNext = (Button) findViewById(R.id.activity_btn_next);
		btnConfim.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		try {
			// A missing extra or a non-numeric opttype throws here. The exception is only printed,
			// and the screen stays empty.
			Bundle bundle = getIntent().getExtras();
			stulist = bundle.getParcelableArrayList("listData");
			optType = bundle.getString("opttype");
			optname = bundle.getString("optname");
			initDataToo(defaultIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-student variant, driven by the "stuname" and "testdata" extras instead of a list.
	 */
	private void initData() throws Exception {
		Bundle bundle = getIntent().getExtras();
		title.setText(bundle.getString("stuname"));
		testData = bundle.getString("testdata");
		optType = bundle.getString("opttype");
		optname = bundle.getString("optname");
		String unint = switchOptUnit(optType);
		if (optType.equals("8") || optType.equals("10")) {
			if (testData != null && testData.contains("/")) {
				String[] str = testData.split("/");
				inputHeigt.setText(str[0]);
				inputWeight.setText(str[1]);
			}
			if (optType.equals("8")) {
				firstDes.setText("身高：");
				secondDes.setText("体重：");
				firstruint.setText("cm");
				seconduint.setText("kg");
			} else if (optType.equals("10")) {
				firstDes.setText("左眼：");
				secondDes.setText("右眼：");
				firstruint.setText("");
				seconduint.setText("");
			}
		} else {
			firstDes.setText(optname + ":");
			firstruint.setText(unint);
			secondRel.setVisibility(View.GONE);
		}
	}

	/**
	 * Throws before changing anything if a required field is empty. Otherwise it writes
	 * "first/second", or a single value, and clears both fields.
	 */
	private void nextData() throws Exception {
		String strtest = "";
		if (optType.equals("8") || optType.equals("10")) {
			String height = isNull(inputHeigt, "请输入第一项的值");
			String weight = isNull(inputWeight, "请输入第二项的值");
			strtest = height + "/" + weight;
		} else {
			System.out.println("strtest:" + inputHeigt.getText());
			String height = isNull(inputHeigt, "请输入第一项的值");
			strtest = height;
		}
		// curStu comes from stulist, so this change goes into the list that Confirm returns.
		curStu.setTestdata(strtest);
		inputHeigt.setText("");
		inputWeight.setText("");
	}

	private String optType;
	private String optname;

	private String testData;
	StudentBean curStu = null;

	private StudentBean initDataToo(int index) throws Exception {
		// Past the last student it throws with a completion message, which onClick shows as a
		// toast. curStu keeps pointing at the last student.
		if (index > stulist.size() - 1) {
			throw new IllegalAccessException("成绩录入完成");
		}
		curStu = stulist.get(defaultIndex);
		title.setText(curStu.getName());
		testData = curStu.getTestdata();
		String unint = switchOptUnit(optType);
		if (optType.equals("8") || optType.equals("10")) {
			// Only two-value results with a "/" are put back into the fields. Single-value types
			// open with the fields left empty by nextData.
			if (testData != null && testData.contains("/")) {
				String[] str = testData.split("/");
				inputHeigt.setText(str[0]);
				inputWeight.setText(str[1]);
			}
			if (optType.equals("8")) {
				firstDes.setText("身高：");
				secondDes.setText("体重：");
				firstruint.setText("cm");
				seconduint.setText("kg");
			} else if (optType.equals("10")) {
				firstDes.setText("左眼：");
				secondDes.setText("右眼：");
				firstruint.setText("");
				seconduint.setText("");
			}
		} else {
			firstDes.setText(optname + ":");
			firstruint.setText(unint);
			secondRel.setVisibility(View.GONE);
		}
		return curStu;
	}

	/**
	 * Blank or whitespace-only text counts as empty. The exception message is the prompt to show,
	 * and the trimmed text is returned.
	 */
	private String isNull(EditText editText, String des) throws Exception {
		if (editText.getText().toString().trim().equals("")) {
			throw new IllegalAccessException(des);
		}
		return editText.getText().toString().trim();
	}

	/**
	 * Returns a single "testdata" string rather than the list. Empty fields throw before any
	 * result is set.
	 */
	private void callbackData() throws Exception {
		String strtest = "";
		if (optType.equals("8") || optType.equals("10")) {
			String height = isNull(inputHeigt, "请输入第一项的值");
			String weight = isNull(inputWeight, "请输入第二项的值");
			strtest = height + "/" + weight;
		} else {
			String height = isNull(inputHeigt, "请输入第一项的值");
			strtest = height;
		}

		Intent intent = new Intent();
		intent.putExtra("testdata", strtest);
		this.setResult(HeightAndWeightActivity.RESULT_CODE, intent);
		finish();
	}

	private void callbackDataToo() throws Exception {
		// Returns whatever is in stulist, including students never reached with Next, whose
		// results are unchanged.
		if (stulist != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("listData", stulist);
			intent.putExtras(bundle);
			this.setResult(HeightAndWeightActivity.RESULT_CODE, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.activity_height_weight_input_confim) {

			try {
				// Any exception here is dropped silently.
				callbackDataToo();
			} catch (Exception e) {
			}
		} else if (id == R.id.activity_height_weight_input_menu_back) {
			this.finish();

		} else if (id == R.id.activity_btn_next) {
			try {
				// The index moves forward only if nextData succeeds, so an empty field keeps the
				// same student on screen.
				nextData();
				defaultIndex++;
				initDataToo(defaultIndex);
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage() + "", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	private String switchOptUnit(String optType) throws Exception {
		String strunit = "";
		// Maps the numeric type code to a unit label, for example "8" gives "(cm/kg)". Codes
		// without a case return "", and a non-numeric code throws NumberFormatException.
		switch (Integer.parseInt(optType)) {
		case 1:
			strunit = "(次/分)";
			break;
		case 3:
			strunit = "(次/分)";
			break;
		case 5:
			strunit = "(厘米)";
			break;
		case 6:
			strunit = "(kg)";
			break;
		case 7:
			strunit = "(度)";
			break;
		case 8:// 身高体重
			strunit = "(cm/kg)";
			break;
		case 9:
			strunit = "(ml)";
			break;
		case 10:// 视力
			strunit = "";
			break;
		default:
			break;
		}
		return strunit;
	}

	@Override
	public void dealloc() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes without setResult, so the caller receives no data and keeps its list unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
