/*
 * Lets a user create a new fishing match or edit an existing one, then sends it to the server.
 * onCreate reads either an "info" bundle (gameInfo, gameId, isClick, myLevel, myOpen, type) or
 * plain intent extras. initView binds the views, prefills them from gameInfo and sets the level
 * and visibility radio choices, and only then does setListener wire the pickers, radio groups and
 * finish button. The radio listeners keep the checked button labels in fishPerson and isOpen, and
 * sendGames turns these into level and open codes. Finishing runs checkInfoIsNull, then sendGames
 * calls the edit or save action depending on type, and on a "0" result returns gameInfo through
 * setResult and closes.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raltabex.bean.Constants;
import com.raltabex.bean.GameInfo;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DateUtils;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.wheel.widget.SelectDateTimePopWin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起比赛界面
 */
public class StartGameActivity extends Activity {
    protected static final String TAG = null;
    private LinearLayout ImageView_Linearlayout_Back;
    private TextView tv_game_finish;
    /**
     * The incoming Intent is kept so that sendGames can fill this same object with the result
     * bundle and return it through setResult on success.
     */
    private Intent intent;
    private Bundle bundle;
    /**
     * Game being edited; null when a new game is started, and in that case the success result
     * carries a null gameInfo.
     */
    private GameInfo gameInfo;
    private EditText edit_game_title;
    private LinearLayout rl_game_starttime;
    private TextView tv_game_starttime;
    private LinearLayout rl_game_endtime;
    private TextView tv_game_endtime;
    private EditText edit_game_address;
    private EditText et_share_content;
    // 参赛人是否指定等级
    private RadioGroup rg_game;
    // 谁可以看
    private RadioGroup games_open;
    private Dialog loadingDialog;
    /**
     * Sent to the server as gameId only on the edit path.
     */
    private String gameId;
    /**
     * Chooses edit or save in sendGames and the wording of its toasts, and the title bar shows it
     * unchanged; it must be non-null once finish is pressed, because sendGames calls equals on it.
     */
    private String type;
    private TextView titleTw;
    private LinearLayout linearlayout_rg_level;
    private LinearLayout linearlayout_rg_open;
    private LinearLayout rl_game_latertime;
    private TextView tv_latertime;
    /**
     * Holds the label of the checked level button, not a code; it must match a key of the map
     * built in sendGames, where this default label maps to "0".
     */
    private String fishPerson = "无要求";
    /**
     * Label of the checked visibility button; sendGames sends "Y" only for the "公开" label and "N"
     * for any other value.
     */
    private String isOpen = "公开";
    /**
     * Level code taken from gameInfo, which initView uses to check the matching level button.
     */
    private String level;
    /**
     * When true, initView locks the level and visibility buttons to the values in myLevel and
     * myOpen.
     */
    private boolean isClick;
    private String myLevel;
    private String myOpen;
    private String startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startgame);
        // 把当前activity加入activity容器
        CloseMe.add(this);
        // Shown by sendGames while a request runs and dismissed by its response handlers.
        loadingDialog = DialogUtils.requestDialog(this);
        intent = getIntent();
        // startTime is read from the plain extras even when an info bundle is present.
        startTime = getIntent().getStringExtra("startTime");
        bundle = getIntent().getBundleExtra("info");
        // 判断是否带有已有比赛的信息
        if (bundle != null) {
            gameId = bundle.getString("gameId");
            // When a bundle is given it must carry gameInfo, because its level and open values are
            // read right below without a null check.
            gameInfo = (GameInfo) bundle.getSerializable("gameInfo");
            isClick = bundle.getBoolean("isClick");
            myLevel = bundle.getString("myLevel");
            myOpen = bundle.getString("myOpen");
            level = gameInfo.getLevel();
            isOpen = gameInfo.getOpen();
        } else {
            gameId = getIntent().getStringExtra("gameId");
        }
        initView();
        // 比赛已开始时开始时间不能修改
        if (startTime != null) {
            // When compareDate of the current minute and startTime returns false, the row is
            // disabled and shows startTime reformatted in grey; a ParseException is only printed
            // and leaves the row as initView set it.
            try {
                boolean compareDate = DateUtils.compareDate(
                        DateUtils.getStringDateMinute(), startTime);
                if (compareDate) {
                    rl_game_starttime.setEnabled(true);
                } else {
                    rl_game_starttime.setEnabled(false);
                    tv_game_starttime.setText(DateUtils
                            .strDateFormatShort(startTime));
                    tv_game_starttime.setTextColor(Color
                            .parseColor("#585858"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        setListener();
    }

    /**
     * Attaches all input listeners after initView has run, so the two checked-change listeners set
     * here replace any that initView put on the same radio groups.
     */
    private void setListener() {
        // 比赛标题最多输入12位
        edit_game_title.addTextChangedListener(edit_game_titleTextWatcher);
        ImageView_Linearlayout_Back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the left title text before closing, then plays the zoom transition as the
                // activity finishes.
                StartGameActivity.this.findViewById(R.id.textView_Title_Left)
                        .setVisibility(View.GONE);
                StartGameActivity.this.finish();
                StartGameActivity.this.overridePendingTransition(
                        R.anim.zoomout, R.anim.zoomin);
            }
        });

        // 获取选择开始时间
        rl_game_starttime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the title field's window token before the wheel
                // popup opens; the other two pickers do the same.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_game_title.getWindowToken(), 0);
                // The popup hands back text in the yyyy-MM-dd HH:mm pattern given here, and
                // sendGames later appends seconds to that text.
                new SelectDateTimePopWin(StartGameActivity.this, "",
                        findViewById(R.id.container), "yyyy-MM-dd HH:mm") {
                    @Override
                    public void returnDate(String time) {
                        DateUtils.getStringDate();
                        Date strToDateLongModify = DateUtils
                                .strToDateLongModify(time);
                        // 选择的时间晚于当前时间才有效
                        long diff = strToDateLongModify.getTime()
                                - new Date(System.currentTimeMillis())
                                        .getTime();
                        // Only a strictly later time is accepted: picking 10:05 at 10:00 gives a
                        // diff of 300000 ms and is shown, while the current minute or an earlier
                        // one gives diff <= 0, so only a toast appears and the previous value
                        // stays.
                        if (diff > 0) {
                            tv_game_starttime.setText(time);
                        } else {
                            ToastUtils.show(getApplicationContext(),
                                    "开始时间不能小于当前时间");
                        }

                    }
                };
            }
        });
        // 获取选择结束时间
        rl_game_endtime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_game_title.getWindowToken(), 0);
                new SelectDateTimePopWin(StartGameActivity.this, "",
                        findViewById(R.id.container), "yyyy-MM-dd HH:mm") {
                    @Override
                    public void returnDate(String time) {
                        // An end time can be chosen only after a start time is shown, because it
                        // is measured against that text; an end equal to or before the start is
                        // rejected with a toast and the old end value is kept.
                        if (tv_game_starttime.getText().toString() != null
                                && !tv_game_starttime.getText().toString()
                                        .equals("")) {
                            Date strToDateLong = DateUtils
                                    .strToDateLongModify(time);
                            Date startcalCalendar = DateUtils
                                    .strToDateLongModify(tv_game_starttime
                                            .getText().toString());
                            long diff = strToDateLong.getTime()
                                    - startcalCalendar.getTime();
                            if (diff > 0) {
                                tv_game_endtime.setText(time);
                            } else {
                                ToastUtils.show(getApplicationContext(),
                                        "结束时间不能小于开始时间");
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "请先输入开始时间");
                        }
                    }
                };
            }
        });
        // 获取稍后选择时间
        rl_game_latertime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_game_title.getWindowToken(), 0);
                new SelectDateTimePopWin(StartGameActivity.this, "",
                        findViewById(R.id.container), "yyyy-MM-dd HH:mm") {
                    @Override
                    public void returnDate(String time) {
                    }
                };
            }
        });

        // 获取是否指定参赛人员等级
        rg_game.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the label of whichever button is now checked, so the button texts must
                // match the keys that sendGames maps to level codes.
                int buttonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(buttonId);
                fishPerson = rb.getText().toString();
            }
        });
        // 获取是否让谁可以看
        games_open.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int buttonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(buttonId);
                // Stores the label as it is; sendGames later turns only the "公开" label into "Y".
                isOpen = rb.getText().toString();
            }
        });
        // 完成
        tv_game_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // checkInfoIsNull shows its own toast for the first missing or invalid field
                    // and returns false, and in that case nothing is sent.
                    boolean checkInfoIsNull = checkInfoIsNull();
                    if (checkInfoIsNull) {
                        // After checkInfoIsNull has passed, the title is already non-blank, so the
                        // first operand holds and sendGames runs.
                        if ((edit_game_title.getText().toString() != null && !""
                                .equals(edit_game_title.getText().toString()))
                                || (tv_game_starttime.getText().toString() != null && !""
                                        .equals(tv_game_starttime.getText()
                                                .toString()))
                                || (tv_game_endtime.getText().toString() != null && !""
                                        .equals(tv_game_endtime.getText()
                                                .toString()))
                                || (edit_game_address.getText().toString() != null && !""
                                        .equals(edit_game_address.getText()
                                                .toString()))
                                || (et_share_content.getText().toString() != null && !""
                                        .equals(et_share_content.getText()
                                                .toString()))
                                || !(StringUtils.replaceBlank(
                                        et_share_content.getText().toString())
                                        .equals(""))) {
                            sendGames();
                        } else {
                            ToastUtils.show(getApplicationContext(), "比赛必填项不能为空");
                        }
                    }
                } catch (ParseException e) {
                    // A ParseException from comparing the start and end times is only printed, and
                    // no request is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 比赛标题输入监听
     */
    private TextWatcher edit_game_titleTextWatcher = new TextWatcher() {

        // Latest full text passed to onTextChanged; afterTextChanged reads its length.
        private CharSequence temp;// 字符

        private int editStart; // 字符开始

        private int editEnd; // 字符结束

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before deleting so the cursor can be put back after the text
            // is set again.
            editStart = edit_game_title.getSelectionStart();
            editEnd = edit_game_title.getSelectionEnd();
            // The limit is 12 characters. Past it, the span from one character before the
            // selection start to the selection end is removed and the shortened text is set again,
            // which calls this watcher once more with the length back at 12 when one character was
            // typed.
            if (temp.length() > 12) {
                Toast.makeText(getApplicationContext(), "你输入的位数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edit_game_title.setText(s);
                edit_game_title.setSelection(tempSelection);
            }
        }
    };

    /**
     * Builds request parameters from the current field values and sends them with a GET through
     * TwitterRestClient. For the "编辑比赛" type it also writes the same values into gameInfo and
     * targets editGameInfo with gameId; any other type targets saveGame, with the stored username
     * sent as phonenum.
     */
    private void sendGames() {
        // Maps the level button labels to the numeric codes sent to the server; a label missing
        // here yields a null level value.
        Map<String, String> map = new HashMap<String, String>();
        map.put("无要求", "0");
        map.put("初级钓手", "1");
        map.put("中级钓手", "2");
        map.put("高级钓手", "3");
        map.put("职业钓手", "4");
        // Shown before the request starts; each response callback dismisses it.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The pickers give minutes only, so ":00" adds seconds: a time shown as 14:30 is sent as
        // 14:30:00.
        params.put("startTime", tv_game_starttime.getText().toString() + ":00");
        params.put("endTime", tv_game_endtime.getText().toString() + ":00");
        params.put("title", edit_game_title.getText().toString());
        params.put("location", edit_game_address.getText().toString());
        params.put("content", et_share_content.getText().toString());
        params.put("level", map.get(fishPerson));
        String url;
        params.put("open", isOpen.equals("公开") ? "Y" : "N");
        // With no later time shown, the end time is sent as laterTime; gameInfo receives the same
        // value but without the appended seconds.
        if (tv_latertime.getText() == null
                || "".equals(tv_latertime.getText().toString())) {
            params.put("laterTime", tv_game_endtime.getText().toString()
                    + ":00");
            if (gameInfo != null) {
                gameInfo.setLaterTime(tv_game_endtime.getText().toString());
            }

        } else {
            params.put("laterTime", tv_latertime.getText().toString() + ":00");
            if (gameInfo != null) {
                gameInfo.setLaterTime(tv_latertime.getText().toString());
            }
        }
        // The edit path also needs a non-null gameInfo, which it updates without a check so that
        // the result bundle carries the edited values.
        if (type.equals("编辑比赛")) {
            gameInfo.setContent(et_share_content.getText().toString());
            gameInfo.setTitle(edit_game_title.getText().toString());
            gameInfo.setStartTime(tv_game_starttime.getText().toString() + "");
            gameInfo.setEndTime(tv_game_endtime.getText().toString() + "");
            gameInfo.setLocation(edit_game_address.getText().toString());
            gameInfo.setLevel(map.get(fishPerson));
            gameInfo.setOpen(isOpen.equals("公开") ? "Y" : "N");
            url = "/game/game-info!editGameInfo.action";
            params.put("gameId", gameId);
        } else {
            url = "/game/game-info!saveGame.action";
            params.put("phonenum", PreferencesUtils.getString(this, "username"));
        }
        TwitterRestClient.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed before the response is parsed, so the dialog also closes when a
                // JSONException is thrown.
                loadingDialog.dismiss();
                try {
                    // A result of "0" counts as success: gameInfo (null when creating) goes back
                    // in the original intent under "info" with RESULT_MY_ACT, and the screen
                    // closes. Any other result keeps the screen open and shows only a toast.
                    if (JSONUtils.getResult(response).equals("0")) {
                        if (type.equals("编辑比赛")) {
                            ToastUtils.show(StartGameActivity.this, "修改成功");
                        } else {
                            ToastUtils.show(StartGameActivity.this, "发起成功");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("gameInfo", gameInfo);
                        intent.putExtra("info", bundle);
                        setResult(Constants.RESULT_MY_ACT, intent);
                        finish();
                    } else {
                        if (type.equals("编辑比赛")) {
                            ToastUtils.show(StartGameActivity.this, "编辑失败");
                        } else {
                            ToastUtils.show(StartGameActivity.this, "发起失败");
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.show(StartGameActivity.this, "发起比赛失败异常:");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                if (type.equals("编辑比赛")) {
                    ToastUtils.show(StartGameActivity.this, "编辑失败:");
                } else {
                    ToastUtils.show(StartGameActivity.this, "发起失败:");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            	// A JSON error body is turned into text and handled by the string failure method,
            	// so both failure paths show the same toast and dismiss the dialog; a null body
            	// becomes the text "null".
            	onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * 判断比赛信息是否为空
     * 
     * @return
     * @throws ParseException
     */
    private boolean checkInfoIsNull() throws ParseException {
        // Fields are checked in a fixed order: title, start, end, start before end, address,
        // description, level and then visibility. The first failure shows exactly one toast and
        // stops the checks, and bl becomes true only when every check passes.
        boolean bl = false;
        if (edit_game_title.getText().toString() != null
                && !"".equals(edit_game_title.getText().toString())) {
            // Text that replaceBlank reduces to nothing, such as text made only of blanks, is
            // rejected in the same way as empty text.
            if (!(StringUtils.replaceBlank(
                    edit_game_title.getText().toString()).equals(""))) {
                if (tv_game_starttime.getText().toString() != null
                        && !"".equals(tv_game_starttime.getText().toString())) {
                    if (tv_game_endtime.getText().toString() != null
                            && !"".equals(tv_game_endtime.getText().toString())) {
                        // A false result from compareDate rejects the end time against the start
                        // time; its ParseException is thrown on to the finish handler.
                        boolean compareTimeIS = DateUtils.compareDate(
                                tv_game_starttime.getText().toString(),
                                tv_game_endtime.getText().toString());
                        if (!compareTimeIS) {
                            ToastUtils.show(getBaseContext(), "结束时间不能小于开始时间");
                        } else if (edit_game_address.getText().toString() != null
                                && !"".equals(edit_game_address.getText()
                                        .toString())) {
                            if (!(StringUtils.replaceBlank(
                                    edit_game_address.getText().toString())
                                    .equals(""))) {
                                if (et_share_content.getText().toString() != null
                                        && !"".equals(et_share_content
                                                .getText().toString())) {
                                    if (!(StringUtils.replaceBlank(
                                            et_share_content.getText()
                                                    .toString()).equals(""))) {
                                        if (fishPerson != null
                                                && !"".equals(fishPerson)) {
                                            if (isOpen != null
                                                    && !"".equals(isOpen)) {
                                                bl = true;
                                            } else {
                                                ToastUtils.show(this, "请选择是否公开");
                                            }
                                        } else {
                                            ToastUtils.show(this, "请选择参赛人员等级");
                                        }
                                    } else {
                                        ToastUtils
                                                .show(getApplicationContext(),
                                                        "比赛描述不能为空");
                                    }
                                } else {
                                    ToastUtils.show(this, "请填写比赛描述");
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(),
                                        "比赛地点不能为空");
                            }
                        } else {
                            ToastUtils.show(this, "请选择比赛地点");
                        }
                    } else {
                        ToastUtils.show(this, "请选择比赛结束时间");
                    }
                } else {
                    ToastUtils.show(this, "请选择比赛开始时间");
                }
            } else {
                ToastUtils.show(getApplicationContext(), "比赛标题不能为空");
            }
        } else {
            ToastUtils.show(this, "请输入比赛标题");
        }
        return bl;
    }

    /**
     * Builds picker dialogs for ids 1 to 3 when the Activity asks for them by id; any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        Calendar iniTime = Calendar.getInstance();
        switch (id) {
        case 1:
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp, int year, int month,
                        int dayOfMonth) {
                    // DatePicker months start at 0, hence month + 1; month and day are written
                    // without zero padding.
                    tv_game_starttime.setText(year + "-" + (month + 1) + "-"
                            + dayOfMonth);
                }
            }, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH),
                    iniTime.get(Calendar.DAY_OF_MONTH));
            break;
        case 2:
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dp, int year, int month,
                        int dayOfMonth) {
                    tv_game_starttime.setText(year + "-" + (month + 1) + "-"
                            + dayOfMonth);
                }
            }, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH),
                    iniTime.get(Calendar.DAY_OF_MONTH));
            break;
        case 3:
            dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                }
            }, iniTime.get(Calendar.HOUR_OF_DAY), iniTime.get(Calendar.MINUTE), true);
            break;
        }

        return dialog;
    }

    /**
     * 获取界面的控件 和初始化
     */
    private void initView() {
        // type is read from the same source as the other data: the info bundle when one is
        // present, otherwise the plain extras.
        if (bundle != null) {
            type = bundle.getString("type");
        } else {
            type = getIntent().getStringExtra("type");
        }
        titleTw = (TextView) findViewById(R.id.launch_edit_tw);
        if (type != null) {
            // A null type leaves the title that the layout defines.
            titleTw.setText(type);
        }
        ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
        tv_game_finish = (TextView) findViewById(R.id.tv_game_finish);
        edit_game_title = (EditText) findViewById(R.id.edit_game_title);
        rl_game_starttime = (LinearLayout) findViewById(R.id.rl_game_starttime);
        tv_game_starttime = (TextView) findViewById(R.id.tv_game_starttime);
        rl_game_endtime = (LinearLayout) findViewById(R.id.rl_game_endtime);
        tv_game_endtime = (TextView) findViewById(R.id.tv_game_endtime);
        edit_game_address = (EditText) findViewById(R.id.edit_game_address);
        et_share_content = (EditText) findViewById(R.id.et_share_content);
        // 参赛结束后多久推送比赛结果
        rl_game_latertime = (LinearLayout) findViewById(R.id.rl_game_latertime);
        tv_latertime = (TextView) findViewById(R.id.tv_latertime); // 推送比赛结果
        rg_game = (RadioGroup) findViewById(R.id.rg_game); // 选择参赛人员等级

        games_open = (RadioGroup) findViewById(R.id.games_open);// 谁可以看
        // Prefills every field from the game being edited; start and end times pass through
        // strDateFormatSh before they are shown.
        if (gameInfo != null) {
            edit_game_title.setText(gameInfo.getTitle()); // 比赛标题
            tv_game_starttime.setText(DateUtils.strDateFormatSh(gameInfo
                    .getStartTime())); // 比赛开始时间
            tv_game_endtime.setText(DateUtils.strDateFormatSh(gameInfo
                    .getEndTime())); // 比赛结束时间
            edit_game_address.setText(gameInfo.getLocation()); // 比赛地点
            et_share_content.setText(gameInfo.getContent()); // 比赛描述
            tv_latertime.setText(gameInfo.getLaterTime());
            level = gameInfo.getLevel();
            isOpen = gameInfo.getOpen();
        }

        linearlayout_rg_level = (LinearLayout) findViewById(R.id.linearlayout_rg_open); // 参赛人员等级
        linearlayout_rg_open = (LinearLayout) findViewById(R.id.linearlayout_rg_open); // 谁可以看
        // The four level buttons stand for codes 0 to 3 in order, as the branches below show.
        RadioButton level1 = (RadioButton) findViewById(R.id.rb_btn1);
        RadioButton level2 = (RadioButton) findViewById(R.id.rb_btn2);
        RadioButton level3 = (RadioButton) findViewById(R.id.rb_btn3);
        RadioButton level4 = (RadioButton) findViewById(R.id.rb_btn4);
        RadioButton openBtn = (RadioButton) findViewById(R.id.rb_game_btn1);// 公开
        RadioButton closeBtn = (RadioButton) findViewById(R.id.rb_gane_btn2);// 不公开
        // In locked mode the buttons and their rows stop taking clicks, and the choices come from
        // myLevel and myOpen, which must then be non-null. A myLevel other than 0 to 3 checks no
        // level button and leaves fishPerson at its default label; any myOpen other than Y counts
        // as not public.
        if (isClick) {
            level1.setClickable(false);
            level2.setClickable(false);
            level3.setClickable(false);
            level4.setClickable(false);
            openBtn.setClickable(false);
            closeBtn.setClickable(false);
            linearlayout_rg_level.setClickable(false);
            linearlayout_rg_level.setEnabled(false);
            linearlayout_rg_open.setClickable(false);
            linearlayout_rg_open.setEnabled(false);
            if (myLevel.equals("0")) {
                fishPerson = "无要求";
                level1.setChecked(true);
            } else if (myLevel.equals("1")) {
                fishPerson = "初级钓手";
                level2.setChecked(true);
            } else if (myLevel.equals("2")) {
                fishPerson = "中级钓手";
                level3.setChecked(true);
            } else if (myLevel.equals("3")) {
                fishPerson = "高级钓手";
                level4.setChecked(true);
            }
            if (myOpen.equals("Y")) {
                isOpen = "公开";
                openBtn.setChecked(true);
            } else {
                isOpen = "不公开";
                closeBtn.setChecked(true);
            }
        } else {
            // Without isClick, a new game starts public with no level requirement; a loaded
            // gameInfo keeps its own level ("0" to "3" have a button) and visibility. The buttons
            // are checked before the listeners below exist, so no listener fires for them.
            openBtn.setChecked(true);
            fishPerson = "无要求";
            isOpen = "公开";
            // getChildAt uses the level code as a child index, so the level buttons must be the
            // first four children of rg_game, in code order.
            if (gameInfo != null && level != null && level.matches("[0-3]")) {
                RadioButton own = (RadioButton) rg_game.getChildAt(Integer.parseInt(level));
                own.setChecked(true);
                // fishPerson takes the button's label, which sendGames then maps back to the same
                // code.
                fishPerson = own.getText().toString();
            }
            if (gameInfo != null && "N".equals(gameInfo.getOpen())) {
                closeBtn.setChecked(true);
                isOpen = "不公开";
            }
            // 参赛人员等级
            rg_game.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (level1.isChecked()) {
                        level1.setChecked(true);
                    }
                    if (level.equals("无要求")) {
                        level1.setChecked(true);

                    } else if (level.equals("初级钓手")) {
                        level2.setChecked(true);

                    } else if (level.equals("中级钓手")) {
                        level3.setChecked(true);

                    } else if (level.equals("高级钓手")) {
                        level4.setChecked(true);
                    }
                }
            });
            // 是否公开
            games_open.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (openBtn.isChecked()) {
                        openBtn.setChecked(false);
                    }
                    if (isOpen.equals("公开") || isOpen.equals("Y")) {
                        openBtn.setChecked(true);
                    } else {
                        closeBtn.setChecked(true);
                    }
                }
            });
        }
    }
}
