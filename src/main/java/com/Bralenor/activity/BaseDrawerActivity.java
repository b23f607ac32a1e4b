package com.Bralenor.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.fragment.next_gen_home.NextGenChooseLanguageBottomSheet;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.login.LoginActivity;
import com.Bralenor.activity.profile.MyProfileActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.models.BaseLanguageFileModel;
import com.Bralenor.models.LeftNavEnum;
import com.Bralenor.models.WidgetResponseData;
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavLoggedInData;
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavModuleData;
import com.Bralenor.nextGenNavDrawer.data.clickactions.NextGenNavDrawerClickActions;
import com.Bralenor.nextGenNavDrawer.domain.usecase.NextGenBaseDrawerLocalUseCase;
import com.Bralenor.nextGenNavDrawer.presentation.adapter.NextGenNavDrawerAdapter;
import com.Bralenor.nextGenNavDrawer.presentation.events.NavDrawerEvents;
import com.Bralenor.nextGenNavDrawer.presentation.viewmodel.NavDrawerViewModel;
import com.Bralenor.utils.LogcatLogger;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.LocaleHelper;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;

import kotlin.Unit;

/**
 * The left drawer around the home screen. setContentView puts the screen's layout inside the
 * drawer; the drawer lists the left-menu data (Constants.leftMenuDataUrl) under a header with the
 * signed-in user or a login entry. It also keeps the deep-link intent the screen was started with
 * (mDeepLinkIntent) until onhandleIntent opens it, and switches the app's language.
 */
public class BaseDrawerActivity extends BaseActivity {
    private static final String TAG = "BaseDrawerActivity";

    /** The drawer around the screen's layout; set by setContentView. */
    protected DrawerLayout drawerLayout;

    /**
     * The intent carrying a deep link (its data) that started or was re-delivered to this screen,
     * until onhandleIntent opens it.
     */
    public Intent mDeepLinkIntent;

    private NavDrawerViewModel drawerViewModel;
    private final NextGenNavDrawerAdapter drawerAdapter = new NextGenNavDrawerAdapter();
    private RecyclerView drawerMenuList;
    private TextView drawerHeader;
    /** The language whose file is being fetched; its arrival switches the app to it. */
    private String pendingLanguageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rememberDeepLink(getIntent());
        drawerViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new NavDrawerViewModel(new NextGenBaseDrawerLocalUseCase());
            }
        }).get(NavDrawerViewModel.class);
        // The view model loads the menu when this activity is created.
        getLifecycle().addObserver(drawerViewModel);
        drawerViewModel.getMenuList().observe(this, list -> {
            if (list != null) {
                drawerAdapter.bind(this, drawerMenuList, list, this::onDrawerAction);
            }
            MyApplication.getInstance().leftNavLoadTime = System.currentTimeMillis();
        });
        drawerViewModel.getModuleData().observe(this, this::showDrawerHeader);
        drawerViewModel.getLoading().observe(this, isLoading -> {
            // Only a language switch blocks the screen; menu loads happen behind it.
            if (pendingLanguageCode == null) return;
            if (isLoading) DialogUtil.showLoader(this, false);
            else DialogUtil.hideLoader();
        });
        drawerViewModel.getLanguageFile().observe(this, model -> {
            String code = pendingLanguageCode;
            pendingLanguageCode = null;
            if (model != null && code != null) saveLanguageFile(model, code);
        });
        drawerViewModel.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.activity_base_drawer, null);
        FrameLayout content = root.findViewById(R.id.base_drawer_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(root);
        drawerLayout = root.findViewById(R.id.base_drawer_layout);
        drawerHeader = root.findViewById(R.id.base_drawer_header);
        drawerMenuList = root.findViewById(R.id.base_drawer_menu_list);
        drawerMenuList.setLayoutManager(new LinearLayoutManager(this));
        drawerMenuList.setAdapter(drawerAdapter);
        try {
            ((TextView) root.findViewById(R.id.base_drawer_version)).setText("v" + Util.getAppVersion(this));
        } catch (Exception e) {
            LogcatLogger.logError(TAG, e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        rememberDeepLink(intent);
    }

    /** Reloads the drawer: the header from the stored user and the menu from the server. */
    public void refreshDrawer() {
        drawerViewModel.onResume();
        drawerViewModel.refreshLeftNav();
    }

    /** Called when connectivity changes; a drawer whose menu never loaded tries again once online. */
    public void onNetworkConnectionChanged() {
        if (Util.isNetworkAvailable(this) && drawerAdapter.getItemCount() == 0) {
            drawerViewModel.refreshLeftNav();
        }
    }

    /**
     * Opens the deep link an intent carries (its data) in the app screen declared for it, unless
     * that screen is this one. A null intent or one without data does nothing. The stored
     * mDeepLinkIntent is cleared when it is the one opened, so it is opened once.
     */
    public void onhandleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) return;
        if (intent == mDeepLinkIntent) mDeepLinkIntent = null;
        try {
            Intent view = new Intent(Intent.ACTION_VIEW, intent.getData()).setPackage(getPackageName());
            ResolveInfo target = getPackageManager().resolveActivity(view, 0);
            if (target == null || target.activityInfo == null
                    || getClass().getName().equals(target.activityInfo.name)) {
                return;
            }
            view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            startActivity(view);
        } catch (Exception e) {
            LogcatLogger.logError(TAG, e);
        }
    }

    /**
     * Switches the app to languageCode: stores it, tracks it, sets the locale and restarts the
     * home screen, with the customer-feedback extras when openFeedbackForm is true. The stored
     * language does nothing.
     */
    public void applyLanguage(String languageCode, boolean openFeedbackForm) {
        if (languageCode == null
                || languageCode.equals(PrefsUtil.getString(this, "selected_language_code", ""))) {
            return;
        }
        PrefsUtil.putString(this, "selected_language_code", languageCode);
        JFlEvents.getInstance().track().setLanguage(languageCode).send();
        LocaleHelper.setLocale(this, languageCode);
        Intent intent = new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (openFeedbackForm) {
            intent.putExtra("CHECK_FOR_CUSTOMER_FEEDBACK", 8888);
            intent.putExtra("language changed on home screen", true);
        }
        startActivity(intent);
        finish();
    }

    /** Fetches the language file of languageCode; when it arrives, saveLanguageFile applies it. */
    public void fetchLanguageFile(String languageCode) {
        pendingLanguageCode = languageCode;
        drawerViewModel.setLanguageCode(languageCode);
        drawerViewModel.loadLanguageFile();
    }

    /**
     * Keeps the texts, images and urls of a language file (each only when non-empty) and switches
     * the app to languageCode. An error payload, or one without data, shows an error dialog instead.
     */
    public void saveLanguageFile(BaseLanguageFileModel model, String languageCode) {
        if (model == null) return;
        try {
            if (model.errorResponseModel != null) {
                Util.showErrorDialog(this, model.errorResponseModel.displayMsg, model.errorResponseModel.header);
                return;
            }
            if (model.data == null) {
                Util.showErrorDialog(this, null, null);
                return;
            }
            if (model.data.text != null && !model.data.text.isEmpty()) {
                MyApplication.localizationText = model.data.text;
            }
            if (model.data.images != null && !model.data.images.isEmpty()) {
                MyApplication.localizeImages = model.data.images;
            }
            if (model.data.urls != null && !model.data.urls.isEmpty()) {
                MyApplication.localizeUrls = model.data.urls;
            }
            applyLanguage(languageCode, false);
        } catch (Exception e) {
            LogcatLogger.logError(TAG, e);
        }
    }

    private void rememberDeepLink(Intent intent) {
        if (intent != null && intent.getData() != null) {
            mDeepLinkIntent = intent;
        }
    }

    private void showDrawerHeader(NextGenLeftNavModuleData module) {
        if (drawerHeader == null || module == null) return;
        final boolean loggedIn = module.getViewType() == NextGenBaseDrawerLocalUseCase.headerViewType()
                && module.getData() instanceof NextGenLeftNavLoggedInData;
        drawerHeader.setText(loggedIn
                ? ((NextGenLeftNavLoggedInData) module.getData()).getUserName()
                : getString(R.string.drawer_login_signup));
        drawerHeader.setOnClickListener(v -> {
            closeDrawer();
            NavDrawerEvents.logMenuClick(loggedIn ? "My Profile" : "Login", loggedIn);
            MyApplication.getInstance().currentScreen = "Left Menu Screen";
            startActivity(new Intent(this, loggedIn ? MyProfileActivity.class : LoginActivity.class));
        });
    }

    private Unit onDrawerAction(NextGenNavDrawerClickActions action) {
        if (!(action instanceof NextGenNavDrawerClickActions.NavDrawerItemClick)) return Unit.INSTANCE;
        NextGenLeftNavModuleData item = ((NextGenNavDrawerClickActions.NavDrawerItemClick) action).getData();
        if (item == null || !(item.getData() instanceof WidgetResponseData)) return Unit.INSTANCE;
        WidgetResponseData data = (WidgetResponseData) item.getData();
        try {
            // An item without links only counts the tap and leaves the drawer open.
            if (data.cta != null && data.cta.links != null && !data.cta.links.isEmpty()) {
                closeDrawer();
                String linkAction = data.cta.links.get(0).action;
                if (LeftNavEnum.call.name().equals(linkAction) || LeftNavEnum.contact_us.name().equals(linkAction)) {
                    openChatBot("", null, null, null, "Left Menu Screen", null);
                } else if (LeftNavEnum.languages.name().equals(linkAction)) {
                    showLanguageChooser();
                } else {
                    Util.openDeepLink(Util.findLink(data.cta.links, "hamburger_menu"), this, data.title);
                }
                MyApplication.getInstance().currentScreen = "Left Menu Screen";
            }
            if (item.getActualDataPos() != null) {
                NavDrawerEvents.logItemClick(data.title, item.getActualDataPos());
            }
        } catch (Exception e) {
            LogcatLogger.logError(TAG, e);
        }
        return Unit.INSTANCE;
    }

    /** English applies at once with the feedback extras; another language first fetches its file. */
    private void showLanguageChooser() {
        NextGenChooseLanguageBottomSheet sheet = NextGenChooseLanguageBottomSheet.newInstance();
        sheet.setOnLanguageSelected(code -> {
            if ("en".equalsIgnoreCase(code)) {
                applyLanguage(code, true);
            } else {
                fetchLanguageFile(code);
            }
            return Unit.INSTANCE;
        });
        sheet.show(getSupportFragmentManager(), "NextGenChooseLanguageBottomSheet");
    }

    private void closeDrawer() {
        if (drawerLayout != null) drawerLayout.closeDrawer(GravityCompat.START);
    }
}
