/*
 * Runs the sign-in screen: it picks a layout per app flavor from AppContract checks and passes
 * typed or demo credentials to a LoginModel that it takes from a worker fragment looked up by tag.
 * The activity is the model's observer. A start shows progress, a failure shows the shared message
 * dialog, and a success saves the profile and, on a single-thread executor, downloads or syncs
 * data before opening the exposition list or the main screen. The static setupSpinner builds the
 * language picker that other LocalizedActivity screens also use. Special credential pairs switch
 * the API host instead of signing in, and onRegistration routes each flavor to its own
 * registration target.
 */
package com.dranomex.leader.thexpo.login;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranomex.leader.thexpo.ExpositionsActivity;
import com.dranomex.leader.thexpo.HelpActivity;
import com.dranomex.leader.thexpo.LocalizedActivity;
import com.dranomex.leader.thexpo.MainActivity;
import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.communicator.BackendCommunicator;
import com.dranomex.leader.thexpo.communicator.CommunicatorFactory;
import com.dranomex.leader.thexpo.contracts.AppContract;
import com.dranomex.leader.thexpo.providers.CodeUserProfileProvider;
import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetExtProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetProvider;
import com.dranomex.leader.thexpo.service.ServiceDranomexApi;
import com.dranomex.leader.thexpo.service.SyncDataProcessor;
import com.dranomex.leader.thexpo.system.SystemUtils;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.AuxManager;
import com.dranomex.leader.thexpo.utils.DatabaseManager;
import com.dranomex.leader.thexpo.utils.DranomexHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As a LoginModel.Observer it receives onSignInStarted, onSignInSucceeded and onSignInFailed. It
 * is registered in onCreate and unregistered in onDestroy, so a recreated instance gets the
 * callbacks for a request the old instance started.
 */
public class LoginActivity extends LocalizedActivity
        implements LoginModel.Observer {
    private static final String TAG = "SignInActivity";
    /**
     * The same tag is used to find and to add the worker fragment. If the two uses differ, every
     * recreation adds a new fragment and a fresh model, and an in-flight sign-in is lost.
     */
    private static final String TAG_WORKER = "TAG_WORKER";

    /**
     * When this extra is true, onCreate shows LOGOUT_MESSAGE in the error dialog once and then
     * writes false back into the intent.
     */
    public static final String LOGOUT_FLAG = "LOGOUT_FLAG";
    public static final String LOGOUT_MESSAGE = "LOGOUT_MESSAGE";
    /**
     * These are read only by onRegistration in the isLabmed and isInnopromMode branches. The _en
     * variant replaces the plain one when the chosen language is not RU.
     */
    public static final String REGISTRATION_DOP_LINK = "dop_link";
    public static final String REGISTRATION_DOP_LINK_EN = "dop_link_en";
    // Флаг, чтобы в режиме Иннопрома показать экран входа вместо автоматической авторизации
    public static final String SHOW_LOGIN_SCREEN = "SHOW_LOGIN_SCREEN";


    /**
     * Owned by the worker fragment and not by this activity, so the model outlives a configuration
     * change while this reference is refreshed in each onCreate.
     */
    private LoginModel mSignInModel;
    private ConstraintLayout mProgressContainer;
    private EditText mUserName;
    private EditText mPassword;
    private TextView mSignInWelcome;
    /**
     * This is the same view as submitButton in onCreate. It is kept as a View so showProgress and
     * the visibility toggles can use it without a cast.
     */
    private View mSubmit;
    /**
     * One dialog serves every message. showMessage only overwrites the title when it gets a
     * non-empty one, so the title set by the previous call, or the default from createDialogs,
     * carries over.
     */
    private MaterialDialog mMessageDialog;
    /**
     * Kept so showToast can cancel a toast that is still on screen before it shows the next one.
     */
    private Toast mToast;
    /**
     * Runs the post-sign-in download and navigation off the main thread. With one thread, any
     * second submitted task waits for the first to finish.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private EditText mPasswordResetEmail;
    private EditText mPasswordResetCode;
    private View mPositiveAction;
    private ImageButton mShowPasswordImageButton;

    /**
     * In isInnopromMode a manual sign-in is refused until this is checked. Opening the agreement
     * document also checks it.
     */
    private CheckBox mAgreementCheckBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DranomexHelper.logVerbose(TAG, "onCreate");

        // The first matching flavor wins, so the order of these checks decides the layout when
        // more than one flag is true. Each layout must provide the view IDs looked up below.
        if (AppContract.isRnMot()) {
            setContentView(R.layout.activity_sign_in_rnmot);
        } else if (AppContract.isLabmed()) {
            setContentView(R.layout.activity_sign_in_labmed);
        } else if (AppContract.isVipTex()) {
            setContentView(R.layout.activity_sign_in_viptex);
        } else if (AppContract.isInnopromMode()) {
            setContentView(R.layout.activity_sign_in_innoprom_new);
        } else if (AppContract.isThExpo()) {
            setContentView(R.layout.activity_sign_in_thexpo);
        } else {
            setContentView(R.layout.activity_sign_in);
        }

        // Must come before any showMessage call, and the logout branch later in this method makes
        // one.
        createDialogs();

        mProgressContainer = findViewById(R.id.progressContainer);
        mUserName = findViewById(R.id.view_username);
        mPassword = findViewById(R.id.view_password);
        mSubmit = findViewById(R.id.view_submit);

        mShowPasswordImageButton = findViewById(R.id.showPasswordImageButton);

        mAgreementCheckBox = findViewById(R.id.agreementCheckBox);
        TextView personalDataTextView = findViewById(R.id.personalDataTextView);

        // submitButton and mSubmit refer to the same view. The Button type is needed for
        // underLineButton.
        Button submitButton = findViewById(R.id.view_submit);
        Button registerButton = findViewById(R.id.button5);
        Button forgotButton = findViewById(R.id.button3);
        Button demoModeButton = findViewById(R.id.demoModeButton);


        if (AppContract.isInnopromMode()) {
            mAgreementCheckBox.setVisibility(View.VISIBLE);
            personalDataTextView.setVisibility(View.VISIBLE);
        } else {
            mAgreementCheckBox.setVisibility(View.GONE);
            personalDataTextView.setVisibility(View.GONE);
        }

        if (personalDataTextView != null) {
            // The whole agreement string is underlined so it reads as a link. The span covers the
            // full length of the text.
            SpannableString content = new SpannableString(getResources().getString(R.string.agreement));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            personalDataTextView.setText(content);
        }

        // Для Иннопрома подчеркиваем надписи кнопок и открываем соглашение по нажатию на текст
        if (AppContract.isInnopromMode()) {
            TextView helloTextView = findViewById(R.id.hello_text_view);

            if (personalDataTextView != null) {
                // Tapping the text opens the agreement document with ACTION_VIEW and then checks
                // the box. If startActivity throws, for example because no app handles the URI,
                // the catch skips setChecked, so the box stays unchecked.
                personalDataTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // getLocalizedString, an inherited helper, picks one of three
                            // addresses by the current language. The inline comments mark them as
                            // RU, EN and ES, and the last two are the same document.
                            Uri myUri = Uri.parse(mAuxManager.getLocalizedString(
                                    // RU
                                    "https://docs.vendor.example/video/repository/ru_agreement_0bc8baf8.pdf",
                                    // EN
                                    "https://docs.vendor.example/video/repository/en_agreement_057aa859.pdf",
                                    // ES
                                    "https://docs.vendor.example/video/repository/en_agreement_057aa859.pdf"
                            ));
                            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                            startActivity(intent);
                            if (mAgreementCheckBox != null) {
                                mAgreementCheckBox.setChecked(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            underLineButton(submitButton);
            underLineButton(registerButton);
            underLineButton(forgotButton);
            underLineButton(demoModeButton);
        }

        mShowPasswordImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact combination of text class and password variation counts as
                // hidden. The first branch reveals the text and shows the crossed-eye icon. Any
                // other type, including the visible-password type set here, falls through to the
                // else branch and hides the password again, so taps alternate.
                if (mPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mShowPasswordImageButton.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShowPasswordImageButton.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                }
            }
        });

        // welcome text
        mSignInWelcome = findViewById(R.id.email_text_view);
        if (AppContract.isInnopromMode()) {
            mSignInWelcome.setText(getResources().getString(R.string.innoprom_password_message));
        } else if (!AppContract.isLabmed()) {
            if (mDesiredLanguage.equalsIgnoreCase("DE")) {
                mSignInWelcome.setText(String.format(Locale.ENGLISH, "%s\n%s", getResources().getString(R.string.sign_in_welcome), AuxManager.getInstance(this).getApiHost().replace("https://api.", "")));
            } else {
                mSignInWelcome.setText(String.format(Locale.ENGLISH, "%s", getResources().getString(R.string.sign_in_welcome)));
            }
        }


        if (AppContract.isLeadERExpo()) {
            // show the made by image
            findViewById(R.id.madeByImageView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.madeByImageView).setVisibility(View.GONE);
        }

        Spinner languageSpinner = findViewById(R.id.languageSpinner);
        setupSpinner(this, languageSpinner);

        // Pre-fills the form from the inherited user profile, so the last stored login and
        // password appear without retyping.
        mUserName.setText(mUserProfile.getLogin());
        mPassword.setText(mUserProfile.getPassword());

        // Get a worker fragment
        LoginWorkerFragment signInWorkerFragment = (LoginWorkerFragment) getFragmentManager().findFragmentByTag(TAG_WORKER);

        // After a configuration change the fragment manager already holds the fragment under
        // TAG_WORKER, so the existing model, and any request it is running, is reused.
        if (signInWorkerFragment != null) {
            // we have a fragment, get the model instance
            mSignInModel = signInWorkerFragment.getSignInModel();
        } else {
            // Make a new one
            signInWorkerFragment = new LoginWorkerFragment();
            // The commit is only queued, but the model is read from the fragment object right
            // away, without waiting for the transaction to run.
            getFragmentManager().beginTransaction().add(signInWorkerFragment, TAG_WORKER).commit();
            mSignInModel = signInWorkerFragment.getSignInModel();
        }

        // register observers
        mSignInModel.registerObserver(this);


        if (getIntent() != null) {

            if (getIntent().getBooleanExtra(LOGOUT_FLAG, false)) {
                showMessage(
                        getResources().getString(R.string.error_other),
                        getIntent().getStringExtra(LOGOUT_MESSAGE)
                );

                // The flag is cleared inside the activity's own intent, which is kept across
                // recreation, so the logout dialog is not shown again after a rotation.
                getIntent().putExtra(LOGOUT_FLAG, false);
            }
        }

        // Если это Innoprom, то для демо режима сразу авторизоваться
        if (AppContract.isInnopromMode() && (getIntent() == null || !getIntent().getBooleanExtra(SHOW_LOGIN_SCREEN, false))) {
            mSignInModel.signIn(
                    "demo@vendor.example",
                    "DEMO_PASSWORD",
                    AuxManager.getInstance(this).getDeviceKey()
            );
            mUserName.setVisibility(View.GONE);
            mPassword.setVisibility(View.GONE);
            mSubmit.setVisibility(View.GONE);
            findViewById(R.id.checkBoxBackgroundView).setVisibility(View.GONE);
            demoModeButton.setVisibility(View.GONE);
            forgotButton.setVisibility(View.GONE);
        } else {
            // The manual path makes every control visible, the register button included, which the
            // auto-demo branch leaves untouched.
            mUserName.setVisibility(View.VISIBLE);
            mPassword.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            demoModeButton.setVisibility(View.VISIBLE);
            forgotButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            findViewById(R.id.checkBoxBackgroundView).setVisibility(View.VISIBLE);
        }

        setupServerLabel();
    }

    /**
     * Wraps the button's whole current label in an UnderlineSpan. A null button is skipped because
     * not every layout has every button.
     */
    private void underLineButton(Button button) {
        if (button != null) {
            SpannableString content = new SpannableString(button.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            button.setText(content);
        }
    }

    /**
     * The method is static, so other LocalizedActivity screens can reuse it, and it does nothing
     * when the layout has no spinner. The adapter has no list of its own: getCount and getItem
     * query AuxManager's supported locales on every call. Its observer methods are empty, so the
     * spinner is never told that the list changed.
     */
    public static void setupSpinner(LocalizedActivity localizedActivity, Spinner languageSpinner) {
        if (languageSpinner == null) return;

        languageSpinner.setAdapter(new SpinnerAdapter() {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the spinner passes one and inflates the dropdown
                // item layout only when it does not.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_spinner_item_dropdown, parent, false);
                }

                // get current item
                Locale currentLocale = (Locale) getItem(position);

                // set the image view
                ImageView flag = convertView.findViewById(R.id.imageView);
                flag.setClipToOutline(true);

                try {
                    // Maps the locale's language code to a flag drawable, and both "cn" and "zh"
                    // share one flag. An unlisted code sets nothing, so the row keeps whatever
                    // image the recycled or freshly inflated view already had.
                    switch (currentLocale.getLanguage()) {
                        case "en":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.en));
                            break;
                        case "ru":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.ru));
                            break;
                        case "de":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.de));
                            break;
                        case "fr":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.fr));
                            break;
                        case "tr":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.tr));
                            break;
                        case "cn":
                        case "zh":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.zh));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // get the text view
                String localeName = currentLocale.getDisplayLanguage(currentLocale);
                TextView languageTextView = convertView.findViewById(R.id.textView);
                languageTextView.setText(localeName);
                return convertView;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return AuxManager.getInstance(localizedActivity).getSupportedLocales().size();
            }

            @Override
            public Object getItem(int position) {
                return AuxManager.getInstance(localizedActivity).getSupportedLocales().get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are just positions, which is why hasStableIds reports false.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner uses the same item layout as the dropdown rows. It differs
                // from getDropDownView only in the text color rule below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_spinner_item_dropdown, parent, false);
                }

                // get current item
                Locale currentLocale = (Locale) getItem(position);

                // set the image view
                ImageView flag = convertView.findViewById(R.id.imageView);
                flag.setClipToOutline(true);

                // get the text view
                String localeName = currentLocale.getDisplayLanguage(currentLocale);
                TextView languageTextView = convertView.findViewById(R.id.textView);
                languageTextView.setText(localeName);

                // White text is used only for the isTextileLegProm or isLabmed flavors, and only
                // on the login, password reset and registration screens. Every other case is
                // black.
                if (AppContract.isTextileLegProm() || AppContract.isLabmed()) {
                    if (localizedActivity instanceof LoginActivity ||
                            localizedActivity instanceof PasswordResetActivity ||
                            localizedActivity instanceof RegistrationActivity) {
                        languageTextView.setTextColor(Color.WHITE);
                    } else {
                        languageTextView.setTextColor(Color.BLACK);
                    }
                } else {
                    languageTextView.setTextColor(Color.BLACK);
                }

                try {
                    switch (currentLocale.getLanguage()) {
                        case "en":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.en));
                            break;
                        case "ru":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.ru));
                            break;
                        case "de":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.de));
                            break;
                        case "fr":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.fr));
                            break;
                        case "tr":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.tr));
                            break;
                        case "cn":
                        case "zh":
                            flag.setImageDrawable(localizedActivity.getResources().getDrawable(R.drawable.zh));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });

        // Selects the supported locale whose language matches the desired language, ignoring case.
        // If none matches, no selection is made here, and if several match, the last one wins.
        int i = 0;
        for (Locale locale : AuxManager.getInstance(localizedActivity).getSupportedLocales()) {
            if (locale.getLanguage().equalsIgnoreCase(AuxManager.getInstance(localizedActivity).getDesiredLanguage())) {
                languageSpinner.setSelection(i);
            }
            i++;
        }

        languageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int index, long id) {
                // The language change is posted to the main looper, so it runs after the current
                // selection callback returns. The captured index is used for the lookup.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Locale locale = (Locale) languageSpinner.getAdapter().getItem(index);
                        // Hands both the Locale and its position to the activity's changeLanguage.
                        localizedActivity.changeLanguage(locale, index);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering happens on every destroy, including a rotation, while stopSignIn runs only
        // when the activity is truly finishing. A rotation therefore leaves the request running
        // for the next instance to observe.
        super.onDestroy();

        // unregister from the observer
        mSignInModel.unregisterObserver(this);

        // if we are being destroyed, cancel ongoing requests
        if (isFinishing()) {
            mSignInModel.stopSignIn();
        }


        // Dismissing here keeps the dialog's window from outliving the destroyed activity.
        mMessageDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whether the dialog is open and its title and content, so onRestoreInstanceState
        // can reopen it after recreation.
        outState.putBoolean("isShowMessage", mMessageDialog.isShowing());
        outState.putString("messageTitle", mMessageDialog.getTitleView().getText().toString());
        outState.putString("messageText", mMessageDialog.getContentView().getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Goes through showMessage, so an empty saved title leaves the dialog's current title in
        // place.
        if (savedInstanceState.getBoolean("isShowMessage"))
            showMessage(savedInstanceState.getString("messageTitle"), savedInstanceState.getString("messageText"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSignInStarted(LoginModel model) {
        // Exceptions from toggling the views are caught and only printed, so a bad view state
        // cannot stop the sign-in callback.
        try {
            showProgress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSignInSucceeded(LoginModel model) {

        // save the profile and open the user's database
        mUserProfileManager.save();

        DatabaseManager.getInstance(this, UserProfile.getInstance().getUserGuid());

        // В фоне загружаем или синхронизируем данные, затем открываем нужный экран
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                DatabaseManager DB = DatabaseManager.getInstance(LoginActivity.this, UserProfile.getInstance().getUserGuid());

                ExpositionProvider expositionProvider = new ExpositionProvider(DB.getDb(), AuxManager.getInstance(LoginActivity.this).getDesiredLanguage());
                ArrayList<Exposition> expArr = null;

                try {
                    // Если данные не инициализированы
                    if (SystemUtils.needDownloadData(LoginActivity.this)) {

                        BackendCommunicator communicator = CommunicatorFactory.createBackendCommunicator();
                        communicator.initialize(LoginActivity.this);

                        // Загружаем базу данных с сервера
                        SyncDataProcessor.getNextExpositionsForVisitorWithSurveysProgramExhibitorsAndCompanies(true, LoginActivity.this, AuxManager.getInstance(LoginActivity.this).getDesiredLanguage(), new DranomexParams(DB.getDb()), communicator, DB.getDb());
                        CodeUserProfileProvider codeUserProfileProvider = new CodeUserProfileProvider(DB.getDb(), AuxManager.getInstance(LoginActivity.this).getDesiredLanguage());

                        // Обновляем managerMeet
                        SyncDataProcessor.updateManagerMeets(
                                communicator, DB.getDb(), "",
                                new ManagerMeetProvider(DB.getDb()),
                                new ManagerMeetExtProvider(DB.getDb(), AuxManager.getInstance(LoginActivity.this).getDesiredLanguage()),
                                codeUserProfileProvider,
                                expositionProvider
                        );

                        // SERVER_DT and DATE_LAST_UPDATE both get the same timestamp, taken after
                        // both downloads finished, and saveParams writes them together.
                        long dt = SystemUtils.getDateTime();
                        DranomexParams params = new DranomexParams(DB.getDb());
                        // Запоминаем время синхронизации
                        params.setParam("SERVER_DT", String.valueOf(dt));
                        params.setParam("DATE_LAST_UPDATE", String.valueOf(dt));
                        params.saveParams();
                    } else {
                        startService(new Intent(LoginActivity.this, ServiceDranomexApi.class).putExtra(ServiceDranomexApi.COMMAND_NAME, ServiceDranomexApi.SYNC_DATA));
                    }
                } catch (Exception e) {
                    // при ошибке синхронизацию выполняет сервис
                    startService(new Intent(LoginActivity.this, ServiceDranomexApi.class).putExtra(ServiceDranomexApi.COMMAND_NAME, ServiceDranomexApi.SYNC_DATA));
                } finally {
                    // Runs whatever happened above, so the user always leaves this screen. Exactly
                    // one available exposition opens MainActivity with its id, and zero or
                    // several, say 3, open ExpositionsActivity. Both carry init_from_start, and
                    // finish removes the login screen from the back stack.
                    expArr = expositionProvider.selectAvailableExpositions();
                    if (expArr.size() != 1) {
                        Intent intent = new Intent(LoginActivity.this, ExpositionsActivity.class);
                        intent.putExtra("init_from_start", true);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("exposition_id", expArr.get(0).getId());
                        intent.putExtra("init_from_start", true);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }
                }
            }
        });

    }

    @Override
    public void onSignInFailed(LoginModel model, String message) {
        // Hides progress, shows the model's message under the dialog's existing title, and makes
        // the form visible again in case the auto-demo path had hidden it.
        showProgress(false);
        showMessage("", message);
        mUserName.setVisibility(View.VISIBLE);
        mPassword.setVisibility(View.VISIBLE);
        mSubmit.setVisibility(View.VISIBLE);
    }

    void createDialogs() {
        // The title set here is the default that stays in place whenever showMessage gets an empty
        // title.
        mMessageDialog = new MaterialDialog.Builder(this)
                .title(R.string.sign_in_error_title)
                .positiveText(R.string.agree)
                .build();
    }

    private void showMessage(String title, String text) {
        // An empty title keeps whatever title the dialog already has, and the content is always
        // replaced.
        if (!title.isEmpty())
            mMessageDialog.setTitle(title);
        mMessageDialog.setContent(text);
        mMessageDialog.show();
    }

    /**
     * While a request runs, the inputs and the submit button are disabled and the progress overlay
     * covers the form. Passing false restores both.
     */
    private void showProgress(boolean shown) {
        // disable fields in the sign in request
        mUserName.setEnabled(!shown);
        mPassword.setEnabled(!shown);
        mSubmit.setEnabled(!shown);

        // show the progress bar
        mProgressContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void showToast(String message) {
        // Cancels the previous toast first, so a new message replaces it at once and does not
        // queue behind it.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);

        mToast.show();
    }

    public void onButtonHelpClick(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    /**
     * The label always gets the current API host, but it is visible only when AuxManager reports a
     * server override. Calling it again after a host change refreshes both the text and the
     * visibility.
     */
    private void setupServerLabel() {
        TextView serverLabel = findViewById(R.id.serverTextView);
        if (serverLabel != null) {
            serverLabel.setText(AuxManager.getInstance(this).getApiHost());
            if (AuxManager.getInstance(this).isServerOverride()) {
                serverLabel.setVisibility(View.VISIBLE);
            } else {
                serverLabel.setVisibility(View.GONE);
            }
        }
    }

    public void onSubmit(View view) {
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected
        // with the all-fields message.
        String userName = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        // empty user inputs
        if (userName.isEmpty() || password.isEmpty()) {
            showMessage("", getString(R.string.error_allfields));
            return;
        }

        // The pairs "ru"/"ru" and "eu"/"eu", in any letter case, switch the server and do not sign
        // in. For example, "RU" with "ru" selects the first host, and "ru" with "eu" matches
        // neither, so it goes to a normal sign-in.
        boolean needChangeServerRu = "ru".equalsIgnoreCase(userName) && "ru".equalsIgnoreCase(password);
        boolean needChangeServerEu = "eu".equalsIgnoreCase(userName) && "eu".equalsIgnoreCase(password);
        boolean needChangeServerAny = needChangeServerRu || needChangeServerEu;

        // Worked out before the branch, and used only when one of the two pairs matched.
        String newHost = needChangeServerRu ? "https://api.vendor.example" : "https://api.eu.vendor.example";

        // The new host is saved and announced with the server_changed text formatted with it. The
        // fields are then cleared so the special pair is not submitted again, and the server label
        // is refreshed.
        if (needChangeServerAny) {
            // перезаписываем ссылку на сервер
            AuxManager.getInstance(this).saveApiHost(newHost);

            // уведомляем пользователя
            showMessage("", String.format(Locale.ENGLISH, getResources().getString(R.string.server_changed), newHost));

            // чистим поля
            mUserName.setText(null);
            mPassword.setText(null);

            setupServerLabel();
        } else {
            // try to sign in
            if (mAgreementCheckBox != null && AppContract.isInnopromMode() && !mAgreementCheckBox.isChecked()) {
                showMessage("", getString(R.string.agreement_error));
                return;
            }
            mSignInModel.signIn(userName, password, AuxManager.getInstance(this).getDeviceKey());
        }
    }

    public void onPasswordReset(View view) {
        // start the password reset activity
        startActivity(new Intent(this, PasswordResetActivity.class));
    }

    /**
     * Checked in order, and the first matching app opens its external registration page and
     * returns. For Labmed and Innoprom, a dop_link extra from the caller opens instead.
     */
    public void onRegistration(View view) {
        // True only when the caller passed a non-empty dop_link. This decides whether isLabmed and
        // isInnopromMode use the caller's link or their fixed pages.
        boolean dopLinkPassed = getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(REGISTRATION_DOP_LINK));
        // open the registration page or the registration activity
        if (AppContract.isThExpo()) {
            Uri myUri = Uri.parse("https://fair-one.example/visitors/");
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
            startActivity(intent);
            return;
        }

        if (AppContract.isRnMot()) {
            Uri myUri = Uri.parse("https://vendor.example/registration");
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
            startActivity(intent);
            return;
        }

        if (AppContract.isLabmed() && !dopLinkPassed) {
            Uri myUri = Uri.parse("https://summit.example/registration");
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
            startActivity(intent);
            return;
        }

        DatabaseManager.getInstance(this, UserProfile.getInstance().getUserGuid());
        // isInnopromMode without a passed link opens a registration page chosen by language
        // through getLocalizedString.
        if (AppContract.isInnopromMode() && !dopLinkPassed) {
            Uri myUri = Uri.parse(mAuxManager.getLocalizedString(
                    // ru
                    "https://industryweek.example/ru/registration/order/",
                    // en
                    "https://industryweek.example/registration/order/",
                    // es
                    "https://industryweek.example/registration/order/"
            ));
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
            startActivity(intent);
        } else if (AppContract.isInnopromMode() || AppContract.isLabmed()) {

            try {
                String dopLink = null;
                if (getIntent() != null) {
                    dopLink = getIntent().getStringExtra(REGISTRATION_DOP_LINK);

                    String dopLinkEn = getIntent().getStringExtra(REGISTRATION_DOP_LINK_EN);
                    String desiredLanguage = AuxManager.getInstance(this).getDesiredLanguage();
                    // dop_link_en replaces dop_link when the language is not RU and the English
                    // link is non-empty. For example, "de" with both links set opens the English
                    // one.
                    if (!desiredLanguage.equalsIgnoreCase("RU") && !TextUtils.isEmpty(dopLinkEn)) {
                        dopLink = dopLinkEn;
                    }

                }

                if (!TextUtils.isEmpty(dopLink)) {
                    Uri myUri = Uri.parse(dopLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RegistrationActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // start the registration activity
            Intent registrationIntent = new Intent(this, RegistrationActivity.class);

            startActivity(registrationIntent);
        }
    }

    public void onDemo(View view) {
        // Uses the same demo account and device key as the automatic isInnopromMode sign-in.
        // Progress, success and failure arrive through the same observer callbacks as a manual
        // sign-in.
        mSignInModel.signIn(
                "demo@vendor.example",
                "DEMO_PASSWORD",
                AuxManager.getInstance(this).getDeviceKey()
        );
    }
}
