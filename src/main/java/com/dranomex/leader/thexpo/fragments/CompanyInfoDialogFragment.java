/*
 * Shows one company's details for one exposition in a bottom sheet that fills the window height,
 * reading everything from the local database through provider objects. newInstance puts the ids
 * into the arguments bundle. onAttach takes the host activity as the callback interface and gets
 * the database manager. onViewCreated reads the arguments, loads the company, exposition and
 * exhibitor, then calls loadData, which fills the views and calls the setup methods for persons,
 * gallery, rubricators and vacancies. Favorite changes for the company and for vacancy items are
 * written to the database and then the upload service is started; in demo mode, most of these
 * actions show the host's not-authorized alert instead.
 */
package com.dranomex.leader.thexpo.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranomex.leader.thexpo.GalleryViewAdapter;
import com.dranomex.leader.thexpo.ImageUrlActivity;
import com.dranomex.leader.thexpo.MatchMakingActivity;
import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.VacancyDetailsActivity;
import com.dranomex.leader.thexpo.providers.CodeUserProfile;
import com.dranomex.leader.thexpo.providers.CompGalleryProvider;
import com.dranomex.leader.thexpo.providers.Company;
import com.dranomex.leader.thexpo.providers.CompanyPerson;
import com.dranomex.leader.thexpo.providers.CompanyProvider;
import com.dranomex.leader.thexpo.providers.Directory;
import com.dranomex.leader.thexpo.providers.DirectoryProvider;
import com.dranomex.leader.thexpo.providers.Exhibitor;
import com.dranomex.leader.thexpo.providers.ExhibitorProvider;
import com.dranomex.leader.thexpo.providers.ExpoProgramItem;
import com.dranomex.leader.thexpo.providers.ExpoProgramItemProvider;
import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.providers.FavComp;
import com.dranomex.leader.thexpo.providers.FavCompProvider;
import com.dranomex.leader.thexpo.providers.FavProgr;
import com.dranomex.leader.thexpo.providers.FavProgramProvider;
import com.dranomex.leader.thexpo.providers.Gallery;
import com.dranomex.leader.thexpo.providers.RubricatorProvider;
import com.dranomex.leader.thexpo.service.ServiceDranomexApi;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.AuxManager;
import com.dranomex.leader.thexpo.utils.DatabaseManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The host activity must implement ExpositionFragment.MainFragmentInterface, because onAttach
 * casts the context to it and rethrows a ClassCastException with a readable message when it does
 * not. All data comes from the database manager obtained there, so nothing here can be bound
 * before attachment.
 */
public class CompanyInfoDialogFragment extends BottomSheetDialogFragment {
    private static final String LOG_TAG = "CompanyInfoDialogFragment";

    /**
     * Keys for the arguments bundle that newInstance writes and onViewCreated reads back; the
     * JSON-style names are only bundle keys here.
     */
    public static final String COMPANY_ID_JSON_KEY = "company_id";
    public static final String SPACE_NUMBER_BUNDLE_KEY = "space_number";
    public static final String COMPANY_POSITION_JSON_KEY = "company_position";
    public static final String EXPOSITION_ID_JSON_KEY = "exposition_id";
    public static final int COMPANY_CHANGED_RESULT_CODE = 901;
    public static final String IS_FAVORITE_STATE = "is_favorite";
    public static final String HIDE_BOTTOM_BAR = "hide_bottom_bar";

    /**
     * Set in onAttach and keyed by the host's user GUID; every provider in this class is built on
     * its getDb() handle.
     */
    private DatabaseManager mDatabaseManager;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; it shows the not-authorized
     * alert and the map fragment.
     */
    private ExpositionFragment.MainFragmentInterface mCallbackListener;

    /**
     * Stays -1 when the arguments lack the key; newInstance stores the exposition id only when it
     * is positive, so zero or negative ids reach the provider lookup as -1.
     */
    private long mExpositionId = -1;
    private long mCompanyId = -1;
    private int mCompanyPosition;
    /**
     * Loaded in onViewCreated; when it or the exposition is missing, view binding stops early and
     * no listeners are attached.
     */
    private Company mCompany;
    private Context mContext;
    private Exposition mExposition;

    private TextView mCompanyDescriptionTextView;
    private Button mShowOnMapButton;
    private Button mMoreButton;
    private TextView mShowOnMapTextView;
    private View mPresContainer;
    private View mVideoContainer;
    private TextView mWebsiteTextView;
    private TextView mEmailTextView;
    private TextView mContactsTextView;
    private TextView mPresTextView;
    private TextView mVideoTextView;
    private TextView mCountryTextView;
    private ImageView mFlagImageView;
    private TextView mCompanyNameTextView;
    private ImageView mLogoImageView;
    private NestedScrollView mScrollView;
    private View mShowOnMapContainer;
    private View mWebsiteContainer;
    private View mEmailContainer;
    private ProgressBar mProgressBar;
    private RecyclerView mPersonsRecyclerView;
    private RecyclerView mVacanciesRecyclerView;
    private RecyclerView mCompGalleryRecyclerView;
    private Button mMatchmakingButton;
    private CheckBox mFavoriteCheckBox;
    private LinearLayout mRubricatorsLinearLayout;
    /**
     * The company's entry for this exposition; it supplies the scheme position that decides
     * whether the map link shows, and the ids used for the rubricator lookup.
     */
    private Exhibitor mExhibitor;
    /**
     * Inflated once and returned on later onCreateView calls, so the same view tree is reused
     * while this instance lives.
     */
    private View mView;
    private CompanyProvider mCompanyProvider;
    private UserProfile mUserProfile;
    private CodeUserProfile mCodeUserProfile;
    /**
     * Appended after a comma to the show-on-map label when it is not empty.
     */
    private String mSpaceNumber;
    /**
     * Rebuilt on every setupVacancies call; the vacancy callbacks look items up in its filtered
     * list, so positions always refer to the adapter currently attached.
     */
    private ExpoProgramItemAdapter mExpoProgramItemAdapter;
    /**
     * Kept so that, after the contacts permission dialog, onRequestPermissionsResult can finish
     * adding the same person that was clicked.
     */
    private CompanyPerson mLastClickedCompanyPerson;
    private TextView mVacancyListTextView;
    /**
     * Assigned directly by newInstance and not kept in the bundle, so an instance recreated from
     * its arguments alone has it null; the checkbox listener checks for null before calling it.
     */
    private CompanyInfoDialogFragmentInterface mOnFavoriteChangeListener;

    /**
     * Builds the fragment with the company id, space number and list position in the arguments,
     * and the optional exposition id only when positive.
     */
    public static CompanyInfoDialogFragment newInstance(long id, String spaceNumber, int position, long expoId, CompanyInfoDialogFragmentInterface onFavoriteChangeListener) {
        Bundle args = new Bundle();
        args.putLong(COMPANY_ID_JSON_KEY, id);
        args.putString(SPACE_NUMBER_BUNDLE_KEY, spaceNumber);
        args.putInt(COMPANY_POSITION_JSON_KEY, position);
        if (expoId > 0) {
            args.putLong(EXPOSITION_ID_JSON_KEY, expoId);
        }
        CompanyInfoDialogFragment frag = new CompanyInfoDialogFragment();
        frag.setArguments(args);
        // The listener is an object reference and cannot go into a Bundle, so it is set on the
        // instance.
        frag.mOnFavoriteChangeListener = onFavoriteChangeListener;
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base class creates a BottomSheetDialog; the show listener resizes it once its sheet
        // view exists, since before showing, the design_bottom_sheet frame may not yet be laid
        // out.
        Dialog dlg = super.onCreateDialog(savedInstanceState);

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Safe to cast because BottomSheetDialogFragment always creates a
                // BottomSheetDialog.
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                setupFullHeight(d);
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // Expanding skips the collapsed peek height, so together with the full window
                // height the sheet opens covering the screen.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                final ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                // Sets the height to the window height again here, so the sheet has full height
                // even if setupFullHeight failed and only printed its exception.
                params.height = getWindowHeight();
                bottomSheet.requestLayout();
                // Asks the content view to re-measure against the new sheet height.
                mView.requestLayout();
            }
        });

        return dlg;
    }

    /**
     * Makes the sheet frame as tall as the window and expands it. Any exception, such as a missing
     * sheet view, is printed and ignored so the dialog still opens.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        try {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

            int windowHeight = getWindowHeight();
            if (layoutParams != null) {
                layoutParams.height = windowHeight;
            }
            bottomSheet.setLayoutParams(layoutParams);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the fragment's context to be an Activity, because the window manager is taken from
     * it; heightPixels is the default display height in pixels.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls return the same tree with its
        // bound state.
        if (mView== null) {
            mView = inflater.inflate(R.layout.fragment_company_details, container, false);
        }

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setShowsDialog(false);

        // Lets vector drawables be loaded from resources through the compatibility path on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Stays 0 only when there are no arguments; with arguments, a missing key gives -1
        // instead.
        mCompanyId = 0;
        Bundle args = getArguments();

        if (null != args) {
            mCompanyId = args.getLong(COMPANY_ID_JSON_KEY, -1);
            mCompanyPosition = args.getInt(COMPANY_POSITION_JSON_KEY, -1);
            mExpositionId = args.getLong(EXPOSITION_ID_JSON_KEY, -1);
            mSpaceNumber = args.getString(SPACE_NUMBER_BUNDLE_KEY);
        }

        // Replaces the profile taken from the host in onAttach with the singleton instance.
        mUserProfile = UserProfile.getInstance();

        mMatchmakingButton = view.findViewById(R.id.matchmakingButton);
        // Hidden on every bind; nothing in this class makes it visible again, so matchmaking is
        // reached through the person rows.
        mMatchmakingButton.setVisibility(View.GONE);

        AuxManager auxManager = AuxManager.getInstance(mContext);
        String desiredLanguage = auxManager.getDesiredLanguage();
        // Providers are built with the user's desired language so that localized fields are
        // resolved in that language.
        mCompanyProvider = new CompanyProvider(mDatabaseManager.getDb(), desiredLanguage);
        mCompany = mCompanyProvider.select(mCompanyId);

        ExpositionProvider expositionProvider = new ExpositionProvider(mDatabaseManager.getDb(), desiredLanguage);
        mExposition = expositionProvider.select(mExpositionId);
        // Both records are required by loadData and the listeners; returning here leaves the
        // inflated layout unbound and mFavoriteCheckBox null.
        if ((mCompany == null) || (mExposition == null)) {
            return;
        }

        ExhibitorProvider exhibitorProvider = new ExhibitorProvider(mDatabaseManager.getDb(), auxManager.getDesiredLanguage());
        mExhibitor = exhibitorProvider.select(mExpositionId, mCompanyId);

        mWebsiteContainer = view.findViewById(R.id.websiteContainer);
        mEmailContainer = view.findViewById(R.id.emailContainer);
        mShowOnMapContainer = view.findViewById(R.id.showOnMapContainer);
        mPresContainer = view.findViewById(R.id.presContainer);
        mVideoContainer = view.findViewById(R.id.videoContainer);
        mPresTextView = view.findViewById(R.id.presTextView);
        mVideoTextView = view.findViewById(R.id.videoTextView);
        mCountryTextView = view.findViewById(R.id.countryTextView);
        mFlagImageView = view.findViewById(R.id.flagImageView);
        mCompanyNameTextView = view.findViewById(R.id.companyNameTextView);
        mCompanyDescriptionTextView = view.findViewById(R.id.companyDescriptionTextView);
        mLogoImageView = view.findViewById(R.id.logoImageView);
        mMoreButton = view.findViewById(R.id.moreButton);
        mScrollView = view.findViewById(R.id.scrollView);

        mShowOnMapTextView = view.findViewById(R.id.showOnMapTextView);
        mWebsiteTextView = view.findViewById(R.id.websiteTextView);
        mEmailTextView = view.findViewById(R.id.emailTextView);
        mContactsTextView = view.findViewById(R.id.contactsTextView);
        mProgressBar = view.findViewById(R.id.progressBar);

        mPersonsRecyclerView = view.findViewById(R.id.personsRecyclerView);
        mShowOnMapButton = view.findViewById(R.id.showOnMapButton);
        mRubricatorsLinearLayout = view.findViewById(R.id.rubricatorsLinearLayout);
        mCompGalleryRecyclerView = view.findViewById(R.id.compGalleryRecyclerView);

        mVacancyListTextView = view.findViewById(R.id.vacancyListTextView);
        mVacanciesRecyclerView = view.findViewById(R.id.vacanciesRecyclerView);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar's back menu item closes the sheet.
        MenuItem backMenuItem = toolbar.getMenu().findItem(R.id.action_back);
        backMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                dismiss();
                return true;
            }
        });

        // Fills all views before the favorite checkbox is wired.
        loadData();
        mFavoriteCheckBox = view.findViewById(R.id.checkBox);
        // The initial state is set before the listener is attached, so showing the current
        // favorite state writes nothing and starts no upload.
        mFavoriteCheckBox.setChecked(mCompany.isFavorite(mExpositionId));
        mFavoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Demo mode blocks only marking a favorite; unmarking is allowed. Resetting the
                // box to false calls this listener again with false, and that nested call takes
                // the unchecking path below.
                if (isChecked && mUserProfile.isDemoMode(mExposition)) {
                    mCallbackListener.showNotAuthorizedAlert();
                    mFavoriteCheckBox.setChecked(false);
                    return;
                }
                // The in-memory company is updated first, then the table row is added or removed
                // to match isChecked.
                mCompany.toggleFavorite(mExpositionId);
                FavCompProvider favCompProvider = new FavCompProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
                if (isChecked) {
                    // A checked box stores a row for the exposition and company pair; an unchecked
                    // box deletes rows by the same pair.
                    favCompProvider.replace(new FavComp(mExpositionId, mCompany.getId()));
                } else {
                    favCompProvider.deleteByCompanyId(mExpositionId, mCompany.getId());
                }

                try {
                    // Starts the API service with the upload command so the local change is sent;
                    // a failure to start is printed and the local change stays.
                    Intent serviceIntent = new Intent(mContext, ServiceDranomexApi.class);
                    serviceIntent.putExtra(ServiceDranomexApi.COMMAND_NAME, ServiceDranomexApi.UPLOAD_DATA);
                    mContext.startService(serviceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is told the new state only after the local write.
                if (mOnFavoriteChangeListener != null) {
                    mOnFavoriteChangeListener.onFavoriteStatusChanged(isChecked);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only one permission is ever requested in this class, WRITE_CONTACTS with code 0, so the
     * request code is not checked. An empty result array throws on index 0, and the catch ends the
     * method without adding anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mLastClickedCompanyPerson != null) {
                    // The second check now returns true without requesting again, so the person
                    // saved at click time is added.
                    if (checkAddrBookPermissions(mContext)) {
                        addCompanyPersonToAddrBook(mLastClickedCompanyPerson);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole body is in one try, so any exception stops the binding steps after it and leaves
     * the remaining views as inflated, with the error only printed.
     */
    private void loadData() {
        try {
            String apiHost = AuxManager.getInstance(mContext).getApiHost();

            String logoUrl = mCompany.getLogo();
            String linkVideo = mCompany.getLinkVideo();
            String linkPres = mCompany.getLinkPres();

            if (!TextUtils.isEmpty(linkPres)) {
                if (!(linkPres.toLowerCase().startsWith("http://") || linkPres.toLowerCase().startsWith("https://"))) {
                    linkPres = apiHost + linkPres;
                }
            }

            if (!TextUtils.isEmpty(linkVideo)) {
                if (!(linkVideo.toLowerCase().startsWith("http://") || linkVideo.toLowerCase().startsWith("https://"))) {
                    linkVideo = apiHost + linkVideo;
                }
            }

            // The logo uses the same prefixing rule and falls back to the no_image drawable when
            // empty; either way, the logo view is made visible.
            if (!TextUtils.isEmpty(logoUrl)) {
                if (logoUrl.toLowerCase().startsWith("http://") || (logoUrl.toLowerCase().startsWith("https://"))) {
                    Glide.with(this).load(logoUrl).fitCenter().into(mLogoImageView);
                }
                else {
                    Glide.with(this).load(apiHost + logoUrl).fitCenter().into(mLogoImageView);
                }
                mLogoImageView.setVisibility(View.VISIBLE);
            }
            else {
                Glide.with(this).load(R.drawable.no_image).fitCenter().into(mLogoImageView);
                mLogoImageView.setVisibility(View.VISIBLE);
            }

            AuxManager auxManager = AuxManager.getInstance(mContext);
            String desc = mCompany.getDescriptionLocalized(auxManager);

            if (!TextUtils.isEmpty(desc)) {
                // Html.fromHtml treats raw newlines as spaces, so they are turned into line breaks
                // first to keep the paragraphs.
                desc = desc.replace("\n", "<br/>");
                mCompanyDescriptionTextView.setText(Html.fromHtml(desc));
                mCompanyDescriptionTextView.setVisibility(View.VISIBLE);
            }
            else {
                mCompanyDescriptionTextView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mCompany.getNameLocalized(auxManager))) {
                // The localized name is also parsed as HTML, so entities or tags in it are
                // rendered rather than shown literally.
                mCompanyNameTextView.setText(Html.fromHtml(mCompany.getNameLocalized(auxManager)));
                mCompanyNameTextView.setVisibility(View.VISIBLE);
            }
            else {
                mCompanyNameTextView.setVisibility(View.GONE);
            }

            Directory country = null;
            Integer countryId = mCompany.getCountryId();
            // Country data is shown only for positive ids. The flag drawable is found by name, so
            // country id 7 looks up a drawable named country_7; getIdentifier returns 0 when no
            // such drawable exists.
            if (mCompany != null && countryId != null && countryId > 0) {
                String desiredLanguage = AuxManager.getInstance(mContext).getDesiredLanguage();
                DirectoryProvider countryProvider = new DirectoryProvider(mDatabaseManager.getDb(), desiredLanguage);
                country = countryProvider.select(countryId.intValue());
                mFlagImageView.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), mContext.getResources().getIdentifier("country_" + mCompany.getCountryId(), "drawable", mContext.getPackageName()), null));
                mCountryTextView.setText(country.getTitleLocalized(auxManager));
            }
            else {
                mFlagImageView.setVisibility(View.GONE);
                mCountryTextView.setVisibility(View.GONE);
            }

            // The standalone map button stays hidden; the underlined map container below is the
            // only map entry point.
            mShowOnMapButton.setVisibility(View.GONE);

            if (TextUtils.isEmpty(linkPres)) {
                mPresContainer.setVisibility(View.GONE);
            } else {
                // Each link label is underlined over its whole length so it reads as a link.
                SpannableString linkPresSpanned = new SpannableString(getResources().getString(R.string.link_pres));
                linkPresSpanned.setSpan(new UnderlineSpan(), 0, linkPresSpanned.length(), 0);
                mPresTextView.setText(linkPresSpanned);

                // The anonymous listener needs an effectively final value, and linkPres may have
                // been reassigned above, so it is copied first.
                String finalLinkPres = linkPres;
                mPresContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opening the link is left to whichever app handles ACTION_VIEW for
                            // the URI; if none can, the exception is printed and the tap does
                            // nothing.
                            Uri url = Uri.parse(finalLinkPres);
                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, url);
                            startActivity(browseIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mPresContainer.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(linkVideo)) {
                mVideoContainer.setVisibility(View.GONE);
            } else {
                SpannableString linkVideoSpanned = new SpannableString(getResources().getString(R.string.link_video));
                linkVideoSpanned.setSpan(new UnderlineSpan(), 0, linkVideoSpanned.length(), 0);
                mVideoTextView.setText(linkVideoSpanned);

                String finalLinkVideo = linkVideo;
                mVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri videoUrl = Uri.parse(finalLinkVideo);
                            Intent videoIntent = new Intent(Intent.ACTION_VIEW, videoUrl);
                            startActivity(videoIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mVideoContainer.setVisibility(View.VISIBLE);
            }

            // A non-empty scheme position is what makes the map link available; with a space
            // number the label reads as the resource text followed by ", " and that number.
            if (TextUtils.isEmpty(mExhibitor.getSchemePos())) {
                mShowOnMapContainer.setVisibility(View.GONE);
            } else {
                String showOnMapText = getResources().getString(R.string.exhibitor_show_on_map);
                if (!TextUtils.isEmpty(mSpaceNumber)) {
                    showOnMapText += ", " + mSpaceNumber;
                }
                SpannableString showOnMapSpanned = new SpannableString(showOnMapText);
                showOnMapSpanned.setSpan(new UnderlineSpan(), 0, showOnMapText.length(), 0);
                mShowOnMapTextView.setText(showOnMapSpanned);
                mShowOnMapContainer.setVisibility(View.VISIBLE);
                mShowOnMapContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallbackListener != null) {
                            // The null check is needed because onDetach clears the callback while
                            // this listener can still be tapped.
                            mCallbackListener.showMapFragment(true, mExhibitor.getCompanyId());
                        }
                    }
                });
            }

            // На этом этапе метод getLineCount() вернет неверное значение,
            // так как размеры View еще не рассчитаны.
            if (mCompanyDescriptionTextView.getLineCount() > 5) {
                // A description longer than five lines is cut to three and the more button stays
                // visible; otherwise the button is hidden. The posted check below corrects this
                // once the real line count is known.
                mCompanyDescriptionTextView.setMaxLines(3);
            }
            else {
                mMoreButton.setVisibility(View.GONE);
            }

            // Используем post для проверки после рендеринга
            mCompanyDescriptionTextView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the view is measured, when getLineCount is reliable; for example,
                    // lineCount 8 against maxLines 3 shows the button, and 2 against 3 hides it.
                    int lineCount = mCompanyDescriptionTextView.getLineCount();
                    int maxLines = mCompanyDescriptionTextView.getMaxLines();

                    // Если Layout еще не полностью рассчитан,
                    // ViewTreeObserver на следующем шаге
                    // вернет реальное значение.

                    if (lineCount > maxLines) {
                        mMoreButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        mMoreButton.setVisibility(View.GONE);
                    }
                }
            });

            // A second check on the first global layout covers the case where the posted check ran
            // before the text had its final width.
            mCompanyDescriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Удаляем слушатель после первого сработки,
                            // чтобы не дублировать логику.
                            mCompanyDescriptionTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Повторяем проверку после рендеринга
                            mCompanyDescriptionTextView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int lineCount = mCompanyDescriptionTextView.getLineCount();
                                    int maxLines = mCompanyDescriptionTextView.getMaxLines();

                                    if (lineCount > maxLines) {
                                        mMoreButton.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        mMoreButton.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
            );

            mMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Animates the maxLines property from its current value up to the full line
                    // count over 300 ms, so the rest of the text slides into view.
                    ObjectAnimator animator = ObjectAnimator.ofInt(mCompanyDescriptionTextView,
                            "maxLines", mCompanyDescriptionTextView.getLineCount());
                    animator.setDuration(300).start();

                    // The button hides itself after expanding, and nothing in this class collapses
                    // the text again.
                    v.setVisibility(View.GONE);
                }
            });

            // Website and email are shown as plain text and their rows are hidden when empty.
            if (!TextUtils.isEmpty(mCompany.getWebsite())) {
                mWebsiteTextView.setText(mCompany.getWebsite());
                mWebsiteContainer.setVisibility(View.VISIBLE);
            }
            else {
                mWebsiteContainer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mCompany.getEmail())) {
                mEmailTextView.setText(mCompany.getEmail());
                mEmailContainer.setVisibility(View.VISIBLE);
            }
            else {
                mEmailContainer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mCompany.getContactsLocalized(auxManager))) {
                String contacts = mCompany.getContactsLocalized(auxManager);
                contacts = contacts.replace("\n", "<br/>");
                // Newlines become <br/> so fromHtml keeps them as line breaks, and toString drops
                // the remaining markup while trimming surrounding whitespace. The view is only
                // hidden here, never made visible, so otherwise it keeps its layout visibility.
                mContactsTextView.setText(Html.fromHtml(contacts).toString().trim());
            }
            else {
                mContactsTextView.setVisibility(View.GONE);
            }

            // These run inside the same try, so an exception in setupRecyclerView or
            // setupCompGallery, which have no try of their own, skips the steps after it.
            setupRecyclerView();
            setupCompGallery();
            setupRubricators();
            setupVacancies();

            // Posting runs the scroll reset after the views added above are laid out, so the sheet
            // opens at the top rather than at an offset caused by the new content.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, 0);
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when WRITE_CONTACTS is already granted. Otherwise, on API 23 and later, it
     * requests the permission with code 0 and returns false, and the rest happens in
     * onRequestPermissionsResult. Below API 23 it returns true, because there permissions are
     * granted at install time.
     */
    public boolean checkAddrBookPermissions(Context ctx) {
        boolean granted = true;

        int writeContactsPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CONTACTS);
        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 0);
                granted = false;
            }
        }

        return granted;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is kept here and cleared in onDetach; the cast below decides whether this
        // host can show the fragment at all.
        mContext = context;

        try {
            mCallbackListener = (ExpositionFragment.MainFragmentInterface) mContext;
            mDatabaseManager = DatabaseManager.getInstance(mContext, mCallbackListener.getUserGUID());
            mUserProfile = mCallbackListener.getUserProfile();
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString() + " must implement MainFragmentInterface");
        }
    }

    /**
     * Rebuilds the rubricator section from scratch each time. The exposition's comma-separated ids
     * are parsed in order and empty entries are skipped, so "4,,9," gives the ordered set {4, 9}.
     * A non-numeric entry throws, and the catch leaves the section cleared.
     */
    private void setupRubricators() {
        try {
            mRubricatorsLinearLayout.removeAllViews();
            String desiredLanguage = AuxManager.getInstance(mContext).getDesiredLanguage();
            RubricatorProvider rubricatorProvider = new RubricatorProvider(mDatabaseManager.getDb(), desiredLanguage);
            String rubricatorIds = mExposition.getRubricators();
            String[] ids = rubricatorIds.split(",");
            LinkedHashSet<Long> rubricatorIdSet = new LinkedHashSet<>();
            for (int i = 0; i < ids.length; i++) {
                String rubricatorId = ids[i];
                if (!TextUtils.isEmpty(rubricatorId)) {
                    rubricatorIdSet.add(Long.valueOf(rubricatorId));
                }
            }
            HashMap<Long, HashSet<Long>> rubricatorsMap = rubricatorProvider.selectByCompanyAndExpoId(mExhibitor.getExpositionId(), mExhibitor.getCompanyId(), rubricatorIdSet);
            // An empty result hides the section; otherwise it is shown before any rows are built.
            if (rubricatorsMap.size() == 0) {
                mRubricatorsLinearLayout.setVisibility(View.GONE);
                return;
            } else {
                mRubricatorsLinearLayout.setVisibility(View.VISIBLE);
            }

            // The entry under key 3 is dropped after the emptiness check, so a result holding only
            // that key leaves the section visible but without rows.
            rubricatorsMap.remove(3L);

            AuxManager auxManager = AuxManager.getInstance(mContext);
            DirectoryProvider directoryProvider = new DirectoryProvider(mDatabaseManager.getDb(), desiredLanguage);

            // A 4 dp unit converted to pixels for the current density; at density 2.0 it is 8 px,
            // and the chip text gets twice that horizontally.
            int chipPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

            // Each category that is rendered gets its own ChipGroup id, and the counter advances
            // only after a group is added, so the generated groups never share an id.
            int chipGroupId = 13211;
            for (Map.Entry<Long, HashSet<Long>> entry : rubricatorsMap.entrySet()) {
                Long key = entry.getKey();
                // The Long key is unboxed for this comparison; key 0 is never rendered.
                if (key == 0) {
                    continue;
                }
                Directory rubricator = directoryProvider.select(key);

                ArrayList<Directory> topRubricatorElements = directoryProvider.selectAllFromCategory(key, "_id", entry.getValue());

                // Categories without matching elements are skipped before any view is added, so no
                // title appears without chips.
                if (topRubricatorElements.size() == 0) {
                    continue;
                }

                TextView rubricatorTitleTextView = new TextView(mContext);
                rubricatorTitleTextView.setText(rubricator.getTitleLocalized(auxManager));

                LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                paramsLayout.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                paramsTitle.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

                rubricatorTitleTextView.setLayoutParams(paramsTitle);

                rubricatorTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rubricatorTitleTextView.setTextColor(Color.BLACK);

                rubricatorTitleTextView.setTypeface(ResourcesCompat.getFont(mContext, R.font.montserrat_semibold));

                mRubricatorsLinearLayout.addView(rubricatorTitleTextView);

                ChipGroup chipGroup = new ChipGroup(mContext);

                chipGroup.setId(chipGroupId);
                chipGroup.setLayoutParams(paramsLayout);

                for (Directory topElement : topRubricatorElements) {

                    LinearLayout linearLayout = new LinearLayout(mContext);
                    // Right and bottom padding on the wrapper makes the gap between neighbouring
                    // chips, while the TextView's own padding sizes the chip background.
                    linearLayout.setPadding(0, 0, chipPadding, chipPadding);
                    TextView textView = new TextView(mContext);
                    linearLayout.addView(textView);
                    ChipGroup.LayoutParams lparams = new ChipGroup.LayoutParams(
                            ChipGroup.LayoutParams.WRAP_CONTENT,
                            ChipGroup.LayoutParams.WRAP_CONTENT
                    );

                    textView.setPadding(chipPadding*2, chipPadding, chipPadding*2, chipPadding);
                    // These margins are raw pixels, not converted from dp like the padding above.
                    lparams.setMargins(8, 8, 8, 8);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            ChipGroup.LayoutParams.WRAP_CONTENT,
                            ChipGroup.LayoutParams.WRAP_CONTENT
                    ));
                    linearLayout.setLayoutParams(lparams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(Color.WHITE);
                    textView.setText(topElement.getLeveledTitle(auxManager));
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.background_rubricator_chip));

                    chipGroup.addView(linearLayout);
                }

                mRubricatorsLinearLayout.addView(chipGroup);
                chipGroupId++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMap() {
        Intent mapIntent = new Intent();
        mapIntent.putExtra("map_exhibitor_id", mExhibitor.getCompanyId());
    }

    /**
     * Drops the host references taken in onAttach; after this, listeners that use mContext or
     * mCallbackListener without a null check must not run.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        mCallbackListener = null;
    }

    public void onActionSearch(String filterString) {
        if (isVisible()) {
        }
    }

    public void onSyncCompleted() {
        if (isAdded()) {
        }
    }

    /**
     * Shows the company's gallery in a three-column grid. A tap opens ImageUrlActivity with the
     * gallery index, company id, user GUID and localized company name.
     */
    private void setupCompGallery() {
        CompGalleryProvider compGalleryProvider = new CompGalleryProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());

        ArrayList<Gallery> galleries = compGalleryProvider.selectByCompId(mCompanyId);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

        mCompGalleryRecyclerView.setLayoutManager(gridLayoutManager);
        mCompGalleryRecyclerView.setHasFixedSize(true);

        // The decoration is added only when none exists, so running this setup again does not
        // stack padding.
        if (mCompGalleryRecyclerView.getItemDecorationCount() == 0) {
            mCompGalleryRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    if(adapter == null) {
                        return;
                    }
                    int count = adapter.getItemCount();
                    // Every cell gets 10 dp on all four sides, so neighbouring cells are 20 dp
                    // apart while the outer edges get 10 dp.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

                    outRect.left = padding;
                    outRect.right = padding;
                    outRect.top = padding;
                    outRect.bottom = padding;
                }
            });
        }

        mCompGalleryRecyclerView.setAdapter(new GalleryViewAdapter(mContext, galleries, new GalleryViewAdapter.CallbackListener() {
            @Override
            public void onClick(int index) {
                AuxManager auxManager = AuxManager.getInstance(mContext);
                Intent intent = new Intent(mContext, ImageUrlActivity.class);

                intent.putExtra("title", mCompany.getNameLocalized(auxManager));
                intent.putExtra("index", index);
                intent.putExtra("compId", mCompanyId);
                intent.putExtra("userGuid", mUserProfile.getUserGuid());
                startActivity(intent);
            }
        }));
    }

    /**
     * Lists the company's persons vertically. Adding a person to the address book and opening
     * matchmaking both start from these rows.
     */
    private void setupRecyclerView() {
        mPersonsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        ArrayList<CompanyPerson> companyPersons = mCompany.getCompanyPersons();
        CompanyPersonsAdapter companyPersonsAdapter = new CompanyPersonsAdapter(mContext, companyPersons, new CompanyPersonsAdapter.CompanyPersonListener() {
            @Override
            public void onCompanyPersonAddToAddrBookClicked(CompanyPerson companyPerson) {
                // Stored before the permission check so that, if a permission dialog appears, the
                // result callback knows which person to add.
                mLastClickedCompanyPerson = companyPerson;
                if (checkAddrBookPermissions(mContext)) {
                    addCompanyPersonToAddrBook(companyPerson);
                }
            }

            @Override
            public void onShowMatchMakingClicked(CompanyPerson companyPerson) {
                // Matchmaking is blocked in demo mode; otherwise the exposition, visitor and staff
                // ids and the staff name are passed to MatchMakingActivity.
                if (mUserProfile.isDemoMode(mExposition)) {
                    mCallbackListener.showNotAuthorizedAlert();
                    return;
                }
                Intent mmIntent = new Intent(mContext, MatchMakingActivity.class);
                mmIntent.putExtra("expositionId", mExposition.getId());
                mmIntent.putExtra("visitorId", mUserProfile.getId());
                mmIntent.putExtra("staffId", companyPerson.getUserId());
                mmIntent.putExtra("staffName", companyPerson.getFullName());
                startActivity(mmIntent);
            }
        });
        mPersonsRecyclerView.setAdapter(companyPersonsAdapter);
    }

    /**
     * Loads the company's program items for this exposition, which this section lists as
     * vacancies, and rebuilds the adapter on every call. An empty list hides both the header and
     * the list, but an adapter is still attached.
     */
    private void setupVacancies() {
        mVacancyListTextView.setText(getResources().getString(R.string.vacancies_of_company));
        AuxManager auxManager = AuxManager.getInstance(mContext);
        ExpoProgramItemProvider expoProgramItemProvider = new ExpoProgramItemProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        ArrayList<ExpoProgramItem> programItems = expoProgramItemProvider.selectByCompId(auxManager, mExposition.getId(), mCompanyId, 3);
        if (programItems.size() > 0) {
            mVacanciesRecyclerView.setVisibility(View.VISIBLE);
            mVacancyListTextView.setVisibility(View.VISIBLE);
        }
        else {
            mVacanciesRecyclerView.setVisibility(View.GONE);
            mVacancyListTextView.setVisibility(View.GONE);
        }
        mExpoProgramItemAdapter = new ExpoProgramItemAdapter(mContext, programItems, new ExpoProgramItemViewHolder.ExpoProgramItemListener() {
            @Override
            public void onCheckedChange(int position, boolean isChecked) {
                // In demo mode the change is not stored; a posted refresh rebinds the row from its
                // item so the checkbox goes back to the stored state. Posting moves the refresh
                // out of the current callback.
                if (mUserProfile.isDemoMode(mExposition)) {
                    mCallbackListener.showNotAuthorizedAlert();
                    mVacanciesRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mExpoProgramItemAdapter.notifyItemChanged(position);
                        }
                    });
                    return;
                }
                // The position refers to the filtered list the adapter shows, so the item is
                // looked up there and not in the unfiltered list.
                ExpoProgramItem programItem = mExpoProgramItemAdapter.getFilteredProgramItems().get(position);
                programItem.setFavorite(mExposition.getId(), isChecked);

                FavProgramProvider favProgramProvider = new FavProgramProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());

                if (isChecked) {
                    // Checked stores the exposition and item pair as a favorite row; unchecked
                    // deletes by the same pair.
                    favProgramProvider.replace(new FavProgr(mExposition.getId(), programItem.getId()));
                }
                else {
                    favProgramProvider.deleteByExpoProgramId(mExposition.getId(), programItem.getId());
                }

                mVacanciesRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mExpoProgramItemAdapter != null) {
                            mExpoProgramItemAdapter.notifyItemChanged(position);
                        }
                    }
                });

                try {
                    Intent serviceIntent = new Intent(mContext, ServiceDranomexApi.class);
                    serviceIntent.putExtra(ServiceDranomexApi.COMMAND_NAME, ServiceDranomexApi.UPLOAD_DATA);
                    // As with the company favorite, the upload service is started after the local
                    // write, and a failure to start is only printed.
                    mContext.startService(serviceIntent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClick(int position) {
                ExpoProgramItem programItem = mExpoProgramItemAdapter.getFilteredProgramItems().get(position);
                if (mUserProfile.isDemoMode(mExposition)) {
                    mCallbackListener.showNotAuthorizedAlert();
                    return;
                }
                Intent intent = new Intent(mContext, VacancyDetailsActivity.class);
                intent.putExtra("expo_program_item_id", programItem.getId());
                intent.putExtra("exposition_id", mExposition.getId());
                // Launched through the result launcher so that a RESULT_OK return rebuilds the
                // vacancy list with fresh data.
                vacancyResultLauncher.launch(intent);
            }

            @Override
            public void onBroadcastClicked(int position) {

            }

            @Override
            public void onSpeakerClicked(long speakerId) {
            }

            @Override
            public void onReloadResult(boolean needReload) {
            }
        }, true, false);

        mVacanciesRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mVacanciesRecyclerView.setAdapter(mExpoProgramItemAdapter);
    }

    /**
     * Registered in a field initializer, which runs during construction, because
     * registerForActivityResult must be called before the fragment is created; a RESULT_OK return
     * rebuilds the vacancy list from the database.
     */
    ActivityResultLauncher<Intent> vacancyResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        setupVacancies();
                    }
                }
            }
    );

    /**
     * Adds the person as a phone contact through SpeakerDetailsFragment.addToAddressBook. With an
     * avatar, the contact is written only once the bitmap has loaded, and if the load fails no
     * callback here writes it. Without an avatar, it is written at once with no photo.
     */
    private void addCompanyPersonToAddrBook(CompanyPerson companyPerson) {
            String email = companyPerson.getEmail();
            String company = mCompany.getNameLocalized(AuxManager.getInstance(mContext));
            String jobTitle = companyPerson.getPost();
            String phoneNumber = companyPerson.getPhone();

            String avatarUrl = companyPerson.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {

                CustomTarget<Bitmap> avatarTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        SpeakerDetailsFragment.addToAddressBook(mContext, companyPerson.getFullName(), companyPerson.getMobilePhone(), email, company, jobTitle, phoneNumber, resource, true, true, true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                // The avatar path is always prefixed with the API host, unlike the logo, which
                // keeps absolute URLs as they are.
                Glide.with(this)
                        .asBitmap()
                        .load(AuxManager.getInstance(mContext).getApiHost() + avatarUrl)
                        .into(avatarTarget);
            }
            else {
                SpeakerDetailsFragment.addToAddressBook(mContext, companyPerson.getFullName(), companyPerson.getMobilePhone(), email, company, jobTitle, phoneNumber, null, true, true, true);
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false in every case, so the menu event is not marked as handled here.
        if (item.getItemId() == android.R.id.home) {
            getActivity();
        }

		return false;
	}

    private void bindViews() {

    }

    /**
     * Implemented by the code that opens the sheet; it receives the new checked state after the
     * company favorite is written locally.
     */
    public interface CompanyInfoDialogFragmentInterface {
        void onFavoriteStatusChanged(boolean isFavorite);
    }
}
