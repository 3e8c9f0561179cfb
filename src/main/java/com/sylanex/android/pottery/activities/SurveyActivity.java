/*
 * Shows a survey fetched from the server as numbered question views, records each answer as the
 * user edits it, and posts the completed survey back. onCreate either starts SurveyTask in load
 * mode (1) or restores the Survey saved by onSaveInstanceState. Both paths end in loadQuestions,
 * which fills the shared answers array with "NA" defaults and inflates one view per question; each
 * view's listener overwrites its own slot. The submit button serializes the survey together with
 * the answers array and runs SurveyTask in send mode (2), whose reply picks the success or error
 * message before the activity finishes. Pressing back asks for confirmation before stored survey
 * details are cleared.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.QuestionAndAnswer;
import com.belvenor.sylanex.common.bo.Survey;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SurveyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parent layout that receives each question view. It is assigned inside loadQuestions, so the
     * add*Question methods only work after that assignment.
     */
    LinearLayout questionContainer;
    TextView titleView;
    /**
     * Holds one slot per entry of the survey's question list, at the same index. initAnswers fills
     * the defaults and the view listeners replace slots as the user answers; slots for null
     * entries stay null.
     */
    QuestionAndAnswer[] answers;
    RMGlobalState globalState;
    private String surveyTitle;
    private int surveyId;
    private Intent intent;
    private Survey survey;
    private Button submitButton;
    /**
     * Cached formatted time, set on the first getTimestamp call and reused afterwards, so every
     * answer in one session carries the same create date.
     */
    private String timestamp;
    /**
     * Survey JSON built in onClick and read by SurveyTask in send mode on the background thread.
     */
    private String resultJson;

    private String logTag = "SurveyActivity";

    /**
     * Maps a question type to its layout. Any other type returns null, which the add*Question
     * methods treat as a reason to skip the question.
     */
    private View inflateQuestionView(String type) {
        View questionView = null;
        switch (type) {
            case "description":
                questionView = getLayoutInflater().inflate(R.layout.question_type1, null);
                break;
            case "selection":
                questionView = getLayoutInflater().inflate(R.layout.question_type2, null);
                break;
            case "rating":
                questionView = getLayoutInflater().inflate(R.layout.question_type3, null);
                break;
        }
        return questionView;
    }

    /**
     * Gives each non-null question the answer "NA" and the shared timestamp, so unanswered
     * questions are still submitted with a value. The answers array must already be sized to the
     * list.
     */
    private void initAnswers(List<QuestionAndAnswer> questionAndAnswers) {
        for (int i = 0; i < questionAndAnswers.size(); i++) {
            QuestionAndAnswer qa = questionAndAnswers.get(i);
            if (qa != null) {
                qa.setAnswer("NA");
                qa.setCreateDate(getTimestamp());
                // Stores the same object that the view listeners later change, so the array slot
                // and the survey's list entry refer to one object.
                answers[i] = qa;
            }
        }
    }

    /**
     * Builds the question UI from the current survey. A null or empty question list shows an error
     * and closes the activity.
     */
    private void loadQuestions() {
        try {
            if (survey != null) {
                List<QuestionAndAnswer> questionAndAnswers = survey.getQuestionsAndAnswersList();
                if (questionAndAnswers == null) {
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.msg_invalid_survery));
                    finish();
                    return;
                } else if (questionAndAnswers.size() == 0) {
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.msg_invalid_survery));
                    finish();
                    return;
                }
                // The array is sized from the list, so every index i in the loop below is a valid
                // index into answers.
                answers = new QuestionAndAnswer[questionAndAnswers.size()];
                initAnswers(questionAndAnswers);
                if (questionAndAnswers != null && questionAndAnswers.size() > 0) {
                    questionContainer = (LinearLayout) findViewById(R.id.question_container);
                    for (int i = 0; i < questionAndAnswers.size(); i++) {
                        QuestionAndAnswer questionAndAnswer = questionAndAnswers.get(i);
                        // Null entries get no view, but the index still advances, so numbering
                        // follows list position rather than the count of shown questions. Example:
                        // for the list [q, null, q] the screen shows Q1 and Q3.
                        if (questionAndAnswer == null)
                            continue;
                        String type = questionAndAnswer.getQuestionType();
                        // Blank or unrecognised types are skipped and get no view.
                        if (StringUtils.isNotBlank(type)) {
                            switch (type) {
                                case "selection":
                                    addSelectionQuestion(questionAndAnswer, i);
                                    break;
                                case "description":
                                    addDescriptionQuestion(questionAndAnswer, i);
                                    break;
                                case "rating":
                                    addRatingQuestion(questionAndAnswer, i);
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Arrays.asList wraps the array as a fixed-size list, so null slots for null questions
            // remain in the list.
            List<QuestionAndAnswer> answerList = Arrays.asList(answers);
            int size = answerList.size();
            Log.d(logTag, "onClick: List Size : " + size);
            Gson gson = new Gson();
            survey.setQuestionsAndAnswersList(answerList);
            resultJson = gson.toJson(survey);
            Log.d(logTag, "onClick: Result Object" + resultJson);
            SurveyTask surveyTask = new SurveyTask();
            // The argument 2 selects the send branch of SurveyTask.
            surveyTask.execute(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SurveyActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.success_dialog_1, null);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            // Because the dialog is not cancelable, only its two buttons can close it.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SuccessDialogAnimation;
            dialog.show();

            TextView dialogTextView = (TextView) dialogLayout.findViewById(R.id.lable_message);
            dialogTextView.setText(R.string.msg_survey_cancel);

            Button okButton = (Button) dialogLayout.findViewById(R.id.btn_yes);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    globalState.vibrate2();
                    globalState.playStart(R.raw.selectionsound);
                    try {
                        PotteryUtil.removeSurveyDetails();
                        DialogHelper.dismissDialog(dialog);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
            Button noButton = (Button) dialogLayout.findViewById(R.id.cancelButton);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    globalState.vibrate2();
                    globalState.playStart(R.raw.selectionsound);
                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putSerializable("survey_obj", survey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a yes/no question. Checking radio_yes records "true", and any other checked id records
     * "false".
     */
    private void addSelectionQuestion(final QuestionAndAnswer qa, final int position) {
        // Display numbering is 1-based: position 0 shows "Q1. ".
        final int qNo = (position + 1);
        if (qa == null)
            return;
        try {
            String question = qa.getQuestion();
            View questionView = inflateQuestionView("selection");
            if (questionView == null)
                return;
            TextView numberView = (TextView) questionView.findViewById(R.id.question_type2_number);
            TextView ques = (TextView) questionView.findViewById(R.id.question_type2_question);
            RadioGroup radioGroup = (RadioGroup) questionView.findViewById(R.id.question_radio_group);

            numberView.setText("Q" + qNo + ". ");
            ques.setText(question);
            // The listener changes the same object held in answers, so its slot always has the
            // latest choice and the shared timestamp.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (checkedId == R.id.radio_yes) {
                        qa.setAnswer("true");
                    } else {
                        qa.setAnswer("false");
                    }
                    qa.setCreateDate(getTimestamp());
                    answers[position] = qa;
                }
            });
            questionContainer.addView(questionView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a free-text question whose answer is the whole current text after each edit.
     */
    private void addDescriptionQuestion(final QuestionAndAnswer qa, final int position) {
        final int qNo = (position + 1);
        if (qa == null)
            return;
        try {
            String question = qa.getQuestion();
            View questionView = inflateQuestionView("description");
            if (questionView == null)
                return;
            final TextView ques = (TextView) questionView.findViewById(R.id.question_type1_question);
            TextView numberView = (TextView) questionView.findViewById(R.id.question_type1_number);
            EditText desc = (EditText) questionView.findViewById(R.id.question_1_description);

            numberView.setText("Q" + qNo + ". ");
            ques.setText(question);
            desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String answerStr = charSequence.toString();
                    qa.setAnswer(answerStr);
                    qa.setCreateDate(getTimestamp());
                    answers[position] = qa;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            questionContainer.addView(questionView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a rating question whose answer is the rating written as a float string.
     */
    private void addRatingQuestion(final QuestionAndAnswer qa, final int position) {
        final int qNo = (position + 1);
        if (qa == null)
            return;
        try {
            String question = qa.getQuestion();
            View questionView = inflateQuestionView("rating");
            if (questionView == null)
                return;
            TextView numberView = (TextView) questionView.findViewById(R.id.question_type3_number);
            TextView ques = (TextView) questionView.findViewById(R.id.question_type3_question);
            RatingBar ratingBar = (RatingBar) questionView.findViewById(R.id.question_rating);

            numberView.setText("Q" + qNo + ". ");
            ques.setText(question);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                    // String.valueOf on a float yields forms such as "3.5" or "4.0".
                    String answerStr = String.valueOf(rating);
                    qa.setAnswer(answerStr);
                    qa.setCreateDate(getTimestamp());
                    answers[position] = qa;
                }
            });
            questionContainer.addView(questionView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats the time once per activity instance through RMUtility.writeRMTime. If formatting
     * throws, the field stays blank, whatever it holds (possibly null) is returned, and the next
     * call tries again.
     */
    String getTimestamp() {
        try {
            if (StringUtils.isBlank(timestamp)) {
                Date date = new Date();
                timestamp = RMUtility.writeRMTime(date);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        globalState = RMGlobalState.getInstance();
        intent = getIntent();
        if (intent != null) {
            submitButton = (Button) findViewById(R.id.done_button);
            submitButton.setOnClickListener(this);
            surveyId = intent.getIntExtra("survery_id", -1);
            surveyTitle = intent.getStringExtra("survey_title");
            if (surveyTitle != null) {
                titleView = (TextView) findViewById(R.id.survey_title);
                titleView.setText(surveyTitle);
            }
            if (surveyId != -1) {
                // A fresh start fetches the survey from the server. A recreation reuses the saved
                // survey and fetches only when none was saved.
                if (savedInstanceState == null) {
                    SurveyTask surveyTask = new SurveyTask();
                    surveyTask.execute(1);
                } else {
                    survey = (Survey) savedInstanceState.getSerializable("survey_obj");
                    if (survey == null) {
                        new SurveyTask().execute(1);
                    } else {
                        // The submit button becomes visible only once a survey is available, here
                        // and in onPostExecute.
                        submitButton.setVisibility(View.VISIBLE);
                        loadQuestions();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialHelper.setScreenName(SurveyActivity.this, getResources().getString(R.string.title_activity_survey));
    }

    /**
     * Background task with two modes. Mode 1 fetches the survey JSON into the survey field; any
     * other mode posts resultJson and keeps the reply code. doInBackground writes outer fields on
     * the background thread, and onPostExecute reads them on the main thread.
     */
    class SurveyTask extends AsyncTask<Integer, Void, Void> {
        int mode;
        Dialog progressDialog;
        /**
         * Starts at 0, so a blank reply to a send counts as a failure.
         */
        int resultCode;

        @Override
        protected Void doInBackground(Integer... integers) {
            String result;
            // Only the first argument is read; the callers pass 1 or 2.
            mode = integers[0];
            if (mode == 1) {
                //Load Survey from Server
                String surveyGetURL = globalState.getServiceUrl()
                        + "/surveyResource/retrieveSurveyQuestions?userId=" + globalState.getSelectedModelId()
                        + "&&surveyId=" + surveyId;
                Log.d(logTag, "Survey Get URL : " + surveyGetURL);
                result = CallService.getServerData(surveyGetURL);
                Log.d(logTag, "Survey Result : " + result);
            } else {
                //Send answers to server
                String surveySendURL = globalState.getServiceUrl() + "/surveyResource/addAnswers";
                Log.d(logTag, "Survey Send URL : " + surveySendURL);
                result = CallService.postJsonData(resultJson, surveySendURL);
                Log.d(logTag, "Survey Result : " + result);
            }
            // A blank reply leaves survey (load mode) or resultCode (send mode) unchanged. In load
            // mode a still-null survey then takes the invalid-survey path in onPostExecute.
            if (StringUtils.isNotBlank(result)) {
                if (mode == 1) {
                    Gson gson = new Gson();
                    survey = gson.fromJson(result, Survey.class);
                } else {
                    // The submit reply is read as an integer code (0 when it is not a number), and 1
                    // means accepted.
                    resultCode = RMUtility.getInt(result);
                }
            } else {
                Log.d(logTag, "doInBackground: Survey is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogHelper.dismissDialog(progressDialog);
            if (mode == 1) {
                // The survey could not be obtained, so the error is shown and the activity closes.
                if (survey == null) {
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.msg_invalid_survey));
                    finish();
                    return;
                }
                submitButton.setVisibility(View.VISIBLE);
                loadQuestions();
            } else {
                // Only code 1 clears the stored survey details. In both cases the activity closes,
                // so a failed submission is not retried from this screen.
                if (resultCode == 1) {
                    UiMessages.showToast(getApplicationContext(), getResources().getString(R.string.msg_survey_complete));
                    PotteryUtil.removeSurveyDetails();
                } else {
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.msg_survey_error));
                    UiMessages.showToast(getApplicationContext(), getResources().getString(R.string.msg_survey_error));
                }
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgressDialog(SurveyActivity.this, getResources().getString(R.string.action_load));
        }
    }
}
