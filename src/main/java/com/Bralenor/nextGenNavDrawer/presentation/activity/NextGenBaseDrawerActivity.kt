/*
 * Adds a shared navigation drawer to any activity that extends this abstract base: the drawer
 * layout is built once and each subclass's own layout is placed inside its content container. Menu
 * rows, the header module and localized text arrive as LiveData from NavDrawerViewModel and are
 * bound into the RecyclerView adapter and header views. Every click, from adapter rows, the
 * header, the sign-up button or the version label, goes through a single dispatcher that opens a
 * screen, dialog or deep link. A timed tap counter on the version label and a coroutine loop for
 * sign-up slides share mutable fields with the drawer open and close callbacks, so the order of
 * those calls matters.
 */
package com.Bralenor.nextGenNavDrawer.presentation.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.Bralenor.ApiEnvironment
import com.Bralenor.BuildConfig
import com.Bralenor.MyApplication
import com.Bralenor.ab.XLabsImplementation
import com.Bralenor.activity.fragment.next_gen_home.NextGenChooseLanguageBottomSheet
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeViewModel
import com.Bralenor.activity.homenextgen.NextGenHomeActivity
import com.Bralenor.activity.login.LoginActivity
import com.Bralenor.activity.profile.MyProfileActivity
import com.Bralenor.activity.selectExperiments.SelectExperimentsDialogFragment
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.databinding.NextGenDrawerBinding
import com.Bralenor.models.BaseLanguageFileModel
import com.Bralenor.models.LeftNavEnum
import com.Bralenor.models.WidgetResponseData
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavLoggedInData
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavModuleData
import com.Bralenor.nextGenNavDrawer.data.clickactions.NextGenNavDrawerClickActions
import com.Bralenor.nextGenNavDrawer.domain.usecase.NextGenBaseDrawerLocalUseCase
import com.Bralenor.nextGenNavDrawer.presentation.adapter.NextGenNavDrawerAdapter
import com.Bralenor.nextGenNavDrawer.presentation.events.NavDrawerEvents
import com.Bralenor.nextGenNavDrawer.presentation.viewmodel.NavDrawerViewModel
import com.Bralenor.utils.LogcatLogger
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.LocaleHelper
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.extension.BooleanUtils
import com.Bralenor.utils.extension.NullSafeStrings
import com.dominos.bd.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses must call setContentView only after super.onCreate, because the override reads
 * binding, which is null until bindLayout runs and makes the getter throw.
 */
@AndroidEntryPoint
abstract class NextGenBaseDrawerActivity : Hilt_NextGenBaseDrawerActivity() {

    // ── Tap / version state ────────────────────────────────────────────────────
    private var tapCount = 0
    /**
     * Time of the previous version tap, in epoch milliseconds; a new tap within 2000 ms of it
     * continues the current run instead of starting a new one.
     */
    private var lastTapTime = 0L
    /**
     * Set while the environment picker was requested by a version tap and cleared when that dialog
     * is dismissed, so a later tap check does not open a second picker.
     */
    private var isVersionClickPending = false
    /**
     * Non-null only while a 2000 ms tap check is waiting to run; the first tap of a run creates it
     * and the posted check sets it back to null.
     */
    private var tapResetHandler: Handler? = null

    // ── View model ─────────────────────────────────────────────────────────────
    private val viewModel by viewModels<NavDrawerViewModel>()

    // ── View binding ───────────────────────────────────────────────────────────
    private var _binding: NextGenDrawerBinding? = null
    /**
     * Throws if read before bindLayout in onCreate has run, or after _binding has been cleared.
     */
    private val binding get() = _binding!!

    /**
     * One injected adapter instance is rebound each time a new menu list arrives.
     */
    @Inject
    lateinit var nextGenNavDrawerAdapter: NextGenNavDrawerAdapter

    // ── Activity result launcher ───────────────────────────────────────────────
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // The callback only logs; it runs for a login result that carries extras and whose
            // "request_code" extra equals 126, and other results are ignored.
            if (data != null) {
                if (data.getIntExtra("request_code", 0) == 126) {
                    LogcatLogger.logInfo(TAG, "login callback")
                }
            }
        }

    // ── Auto-slide ─────────────────────────────────────────────────────────────
    private var slideIndex = 0
    /**
     * Holds the running slide loop so that closing the drawer or starting a new loop can cancel
     * it; null until the drawer first opens with the stored login flag false.
     */
    private var autoSlideJob: Job? = null

    // ── Drawer layout ──────────────────────────────────────────────────────────

    protected fun getDrawerLayout(): DrawerLayout = binding.root

    // ── setContentView override ────────────────────────────────────────────────

    override fun setContentView(layoutResId: Int) {
        // The subclass layout is attached under contentContainer and the drawer root becomes the
        // window content, so every screen shows inside the shared drawer.
        layoutInflater.inflate(layoutResId, binding.contentContainer, true)
        super.setContentView(binding.root)
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before observers and the version view are set up, because both read
        // views from it.
        bindLayout()
        subscribeObservers()
        ViewVisibilityHelper.gone(binding.userId)
        setupVersionView { onClick -> handleDrawerAction(onClick) }
        // Added on every onCreate; the open callback starts the slide loop and the close callback
        // stops it, so slides only move while the drawer is visible.
        getDrawerLayout().addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                LogcatLogger.logDebug(TAG, "drawer slide")
            }

            override fun onDrawerOpened(drawerView: View) {
                // The "is_login" default of true means the slides do not start when the flag has
                // never been stored.
                if (!PrefsUtil.getBoolean(this@NextGenBaseDrawerActivity, "is_login", true)) {
                    scheduleAutoSlide()
                }
                LogcatLogger.logDebug(TAG, "drawer opened")
            }

            override fun onDrawerClosed(drawerView: View) {
                autoSlideJob?.cancel()
                LogcatLogger.logDebug(TAG, "drawer closed")
            }

            override fun onDrawerStateChanged(newState: Int) {
                LogcatLogger.logDebug(TAG, "drawer state changed")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The view model is told about each resume, and then the left nav is reloaded if the
        // staleness rule in refreshLeftNavIfNeeded says it is due.
        viewModel.onResume()
        refreshLeftNavIfNeeded()
    }

    override fun onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the screen, so one press
        // never does both.
        if (getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
            getDrawerLayout().closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
            MyApplication.getInstance().currentScreen = "Left Menu Screen"
        }
    }

    // ── Protected helpers ──────────────────────────────────────────────────────

    protected fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Pads only the drawer panel (navContent), not the subclass content inside
        // contentContainer.
        binding.navContent.setPadding(left, top, right, bottom)
    }

    protected fun changeLanguage(languageCode: String, openFeedbackForm: Boolean) {
        val confirmedLanguage = PrefsUtil.getString(
            this,
            "selected_language_code",
            "",
        )
        // When the stored code already matches, nothing is saved, tracked or restarted, so
        // selecting the current language twice does not relaunch the home screen.
        if (confirmedLanguage == languageCode) return

        viewModel.setLanguageCode(languageCode)

        // The apply block saves the code, sends the tracking event and sets the locale before
        // startActivity runs; NextGenHomeActivity then starts with the new locale already applied.
        val intent = Intent(this, NextGenHomeActivity::class.java).apply {
            PrefsUtil.putString(
                this@NextGenBaseDrawerActivity,
                "selected_language_code",
                languageCode,
            )
            JFlEvents.getInstance()
                .track()
                .setLanguage(languageCode)
                .send()

            LocaleHelper.setLocale(this@NextGenBaseDrawerActivity, languageCode)

            // Only the English path of the language chooser passes true, so only that path adds
            // the feedback extras.
            if (openFeedbackForm) {
                putExtra(
                    "CHECK_FOR_CUSTOMER_FEEDBACK",
                    8888,
                )
                putExtra(
                    "language changed on home screen",
                    true,
                )
            }
        }
        startActivity(intent)
    }

    /**
     * Starts the language-file load and returns its Job; the loaded file comes back through
     * languageFileObserver, which then calls changeLanguage.
     */
    protected fun switchLanguage(lanCode: String): Job {
        viewModel.setLanguageCode(lanCode)
        return viewModel.loadLanguageFile()
    }

    // ── Private init ───────────────────────────────────────────────────────────

    private fun bindLayout() {
        _binding = NextGenDrawerBinding.inflate(layoutInflater)
    }

    /**
     * The observer fields used here are property initializers that run when the activity is
     * constructed, so they already exist when onCreate subscribes them.
     */
    private fun subscribeObservers() {
        viewModel.apply {
            // Registers the view model itself for this activity's lifecycle events.
            lifecycle.addObserver(this)
            menuList.observe(this@NextGenBaseDrawerActivity, menuListObserver)
            languageFile.observe(this@NextGenBaseDrawerActivity, languageFileObserver)
            loading.observe(this@NextGenBaseDrawerActivity, loadingObserver)
            moduleData.observe(this@NextGenBaseDrawerActivity, moduleObserver)
            apiError.observe(this@NextGenBaseDrawerActivity, apiErrorObserver)
            networkState.observe(this@NextGenBaseDrawerActivity, networkObserver)
        }
    }

    // ── Observers ──────────────────────────────────────────────────────────────

    private val menuListObserver =
        Observer<ArrayList<NextGenLeftNavModuleData>?> { list ->
            if (list != null) setupMenu(list)
            // The time is stamped even when the list is null; refreshLeftNavIfNeeded measures
            // staleness from this value.
            MyApplication.getInstance().leftNavLoadTime = System.currentTimeMillis()
        }

    /**
     * Header bindings use handleDrawerAction as their click target, the same dispatcher the
     * adapter rows use.
     */
    private val moduleObserver =
        Observer<NextGenLeftNavModuleData?> { data ->
            if (data != null) bindModule(data) { onClick -> handleDrawerAction(onClick) }
        }

    /**
     * The loader dialog is shown for true and hidden for false, so each true must be followed by a
     * false to dismiss it.
     */
    private val loadingObserver =
        Observer<Boolean> { isLoading ->
            if (isLoading) DialogUtil.showLoader(this@NextGenBaseDrawerActivity, false)
            else DialogUtil.hideLoader()
        }

    /**
     * An API error is only logged, with the flag turned into text by BooleanUtils; nothing is
     * shown to the user.
     */
    private val apiErrorObserver =
        Observer<Boolean?> { value ->
            value?.let {
                LogcatLogger.logDebug(TAG, "api error ${BooleanUtils.toText(it)}")
            }
        }

    /**
     * Network state is handled like the API error flag: logged and nothing more.
     */
    private val networkObserver =
        Observer<Boolean?> { value ->
            value?.let {
                LogcatLogger.logDebug(TAG, "no network ${BooleanUtils.toText(it)}")
            }
        }

    /**
     * Each emitted language file is passed to handleLanguageFile, which ignores null values.
     */
    private val languageFileObserver =
        Observer<BaseLanguageFileModel?> { model ->
            handleLanguageFile(model)
        }

    // ── Language file ──────────────────────────────────────────────────────────

    private fun handleLanguageFile(baseLanguageFileModel: BaseLanguageFileModel?) {
        // A null model, for example before any load has finished, is ignored.
        baseLanguageFileModel ?: return
        try {
            val errorResponseModel = baseLanguageFileModel.errorResponseModel

            // The order of checks is: a server error payload first, then missing data, and only
            // then a real update.
            if (errorResponseModel == null) {
                if (baseLanguageFileModel.data != null) {
                    val text = baseLanguageFileModel.data.text
                    // Each of text, images and urls replaces the app-wide value only when it is
                    // non-empty, so a partial file keeps the earlier values for the missing parts.
                    if (text != null && text.isNotEmpty()) {
                        MyApplication.localizationText = baseLanguageFileModel.data.text
                    }

                    val images = baseLanguageFileModel.data.images
                    if (images != null && images.isNotEmpty()) {
                        MyApplication.localizeImages = baseLanguageFileModel.data.images
                    }

                    val urls = baseLanguageFileModel.data.urls
                    if (urls != null && urls.isNotEmpty()) {
                        MyApplication.localizeUrls = baseLanguageFileModel.data.urls
                    }

                    // Finishes the non-English switch started by switchLanguage: if the stored
                    // code differs, the code is saved and the home screen restarts; otherwise
                    // changeLanguage does nothing.
                    changeLanguage(viewModel.getLanguage(), false)
                } else {
                    Util.showErrorDialog(this, null, null)
                }
            } else {
                // Server returned an error payload
                Util.showErrorDialog(
                    this,
                    errorResponseModel.displayMsg,
                    errorResponseModel.header,
                )
            }
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    // ── Drawer action dispatch ─────────────────────────────────────────────────

    private fun handleDrawerAction(action: NextGenNavDrawerClickActions) {
        // All five click types are handled in this one when, and each branch catches and logs its
        // own errors where it wraps work in try.
        when (action) {

            // ── Header click ───────────────────────────────────────────────────
            is NextGenNavDrawerClickActions.NavDrawerHeaderClick -> {
                LogcatLogger.logInfo(TAG, "header click")
                try {
                    NavDrawerEvents.logMenuClick("My Profile", true)
                    getDrawerLayout().closeDrawer(binding.navContent)
                    startActivity(Intent(this, MyProfileActivity::class.java))
                    MyApplication.getInstance().currentScreen = "Left Menu Screen"
                } catch (e: Exception) {
                    LogcatLogger.logError(TAG, e)
                }
            }

            // ── Item click ─────────────────────────────────────────────────────
            is NextGenNavDrawerClickActions.NavDrawerItemClick -> {
                LogcatLogger.logInfo(TAG, "item click + ${action.absPos} + ${action.data}")
                try {
                    // A row without data does nothing; returning inside this branch leaves
                    // handleDrawerAction.
                    val item = action.data ?: return
                    val data = item.data
                    if (data != null && data is WidgetResponseData) {
                        val cta = data.cta
                        // Rows with no link are still counted in analytics but leave the drawer
                        // open.
                        if (cta == null || cta.links.isNullOrEmpty()) {
                            logItemPosition(action, data.title)
                            return
                        }
                        // From here on the drawer closes and only the first link's action decides
                        // what happens next.
                        getDrawerLayout().closeDrawer(binding.navContent)
                        // The action string is compared with enum constant names; for example
                        // "contact_us" opens the chat bot and "languages" opens the language
                        // sheet.
                        val action2 = cta.links[0].action
                        when {
                            // LeftNavEnum.valueOf throws if the name is not a constant, and the
                            // catch below then logs the error without navigating.
                            LeftNavEnum.valueOf("call").name == action2 ||
                                    LeftNavEnum.valueOf("contact_us").name == action2 ->
                                openChatBot("", null, null, null, "Left Menu Screen", null)

                            LeftNavEnum.valueOf("languages").name == action2 -> {
                                MyApplication.getInstance().currentScreen = "Left Menu Screen"
                                showLanguageChooser()
                            }

                            else -> Util.openDeepLink(
                                Util.findLink(cta.links, "hamburger_menu"),
                                this,
                                data.title,
                            )
                        }
                        // The current screen and the item analytics are recorded after every
                        // linked action, including the chat bot and language branches.
                        MyApplication.getInstance().currentScreen = "Left Menu Screen"
                        logItemPosition(action, data.title)
                    }
                } catch (e: Exception) {
                    LogcatLogger.logError(TAG, e)
                }
            }

            // ── Login click ────────────────────────────────────────────────────
            is NextGenNavDrawerClickActions.NavDrawerLoginClick -> {
                LogcatLogger.logInfo(TAG, "login click")
                // The drawer closes before the login screen is launched, so it is already shut
                // when the user comes back.
                getDrawerLayout().closeDrawer(binding.navContent)
                try {
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("from", "nghHome")
                    // Uses the registered launcher so that the result reaches the login callback
                    // above.
                    loginLauncher.launch(intent)
                    MyApplication.getInstance().currentScreen = "Left Menu Screen"
                    NavDrawerEvents.logMenuClick(
                        "Login",
                        false,
                    )
                } catch (e: Exception) {
                    LogcatLogger.logError(TAG, e)
                }
            }

            // ── Version click ──────────────────────────────────────────────────
            is NextGenNavDrawerClickActions.NavDrawerVersionClick -> {
                LogcatLogger.logInfo(TAG, "version click")
                // Reached only through triggerVersionClick, and only when BuildConfig.IS_TAPPABLE
                // is true.
                showEnvironmentPicker()
            }

            // ── Experiments click ──────────────────────────────────────────────
            is NextGenNavDrawerClickActions.NavDrawerExperimentsClick -> {
                LogcatLogger.logInfo(TAG, "experiments click")
                showExperimentsDialog()
            }
        }
    }

    // ── View setup helpers ─────────────────────────────────────────────────────

    private fun setupMenu(data: ArrayList<NextGenLeftNavModuleData>) {
        // The adapter is given the list view and the dispatcher; the layout manager and adapter
        // are then attached again on each new list.
        nextGenNavDrawerAdapter.bind(this, binding.leftMenuList, data) { onClick ->
            handleDrawerAction(onClick)
        }
        initRecyclerView()
    }

    /**
     * Sets a new vertical LinearLayoutManager every time a menu list arrives.
     */
    private fun initRecyclerView() {
        binding.leftMenuList.layoutManager = LinearLayoutManager(this)
        binding.leftMenuList.adapter = nextGenNavDrawerAdapter
    }

    /**
     * Shows one of two header variants by view type; any other view type hides the whole header
     * module.
     */
    private fun bindModule(
        data: NextGenLeftNavModuleData,
        onClick: (NextGenNavDrawerClickActions) -> Unit,
    ) {
        with(binding) {
            when {
                // The user name and number are filled in only when the module data has the
                // logged-in type; otherwise the views keep their earlier text.
                data.viewType == NextGenBaseDrawerLocalUseCase.headerViewType() -> {
                    ViewVisibilityHelper.show(clHeaderModule)
                    ViewVisibilityHelper.show(loggedInHeader.root)
                    val nextGenLeftNavLoggedInData = data.data
                    if (nextGenLeftNavLoggedInData != null &&
                        nextGenLeftNavLoggedInData is NextGenLeftNavLoggedInData
                    ) {
                        loggedInHeader.userNameView.text =
                            nextGenLeftNavLoggedInData.userName
                        loggedInHeader.userNumberView.text =
                            nextGenLeftNavLoggedInData.userNumber
                    }
                    // The logged-in header and the sign-up slides never show at the same time.
                    ViewVisibilityHelper.hide(slideSection.root)
                    // A 500 ms debounce stops a quick double tap from opening the profile twice.
                    ViewVisibilityHelper.setDebouncedClick(loggedInHeader.root, 500) {
                        onClick(NextGenNavDrawerClickActions.NavDrawerHeaderClick)
                    }
                }

                // The sign-up variant shows the slide section and moves one slide right away, so a
                // title is visible before the timed loop starts.
                data.viewType == NextGenBaseDrawerLocalUseCase.signupViewType() -> {
                    ViewVisibilityHelper.show(clHeaderModule)
                    ViewVisibilityHelper.show(slideSection.root)
                    ViewVisibilityHelper.hide(loggedInHeader.root)
                    advanceSlide()
                    ViewVisibilityHelper.setDebouncedClick(slideSection.signupBtn, 500) {
                        onClick(NextGenNavDrawerClickActions.NavDrawerLoginClick)
                    }
                }

                else -> ViewVisibilityHelper.hide(clHeaderModule)
            }
        }
    }

    private fun setupVersionView(
        onClick: (NextGenNavDrawerClickActions) -> Unit,
    ) {
        try {
            // The text is "v" plus the app version plus four trailing spaces.
            ViewVisibilityHelper.setTextSafe(
                binding.version,
                "v" + Util.getAppVersion(this) + "    ",
            )
            // Each click goes to the tap counter and not directly to the dispatcher, so one tap
            // only acts after the 2000 ms check.
            binding.version.setOnClickListener { registerTapSequence(onClick) }
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    /**
     * Called from onDrawerOpened; waits 100 ms after the open before the loop is restarted.
     */
    private fun scheduleAutoSlide() {
        try {
            binding.root.postDelayed({ restartAutoSlide() }, 100L)
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    // ── Auto-slide loop ────────────────────────────────────────────────────────

    private fun restartAutoSlide() {
        // Cancelling first keeps a single loop alive when the drawer is opened again before a
        // close cancels the old one.
        autoSlideJob?.cancel()
        // Runs in lifecycleScope, so the loop also stops when the activity is destroyed.
        autoSlideJob = lifecycleScope.launch(Dispatchers.Main) {
            // The first loop step comes 3000 ms after the start and then one every 3000 ms, for
            // example titles change at about 3.1 s, 6.1 s and 9.1 s after the drawer opens.
            delay(3000)
            while (true) {
                // The modulo keeps slideIndex in 0..3 before the next title is read.
                slideIndex %= 4
                // The update is posted to the dot indicator's queue, so slideIndex is read and
                // advanced when that runnable runs.
                binding.slideSection.dotIndicator.post { updateSlide() }
                delay(3000)
            }
        }
    }

    /**
     * Selects the dot, animates the title in, shows the title for slideIndex and then advances the
     * index.
     */
    private fun updateSlide() {
        with(binding.slideSection) {
            dotIndicator.setDotSelection(slideIndex)
            slideTitle.startAnimation(
                AnimationUtils.loadAnimation(
                    this@NextGenBaseDrawerActivity,
                    R.anim.slide_from_right,
                ),
            )
            slideTitle.text = getSlideTitle(slideIndex)
            // The index wraps from 3 to 0, for example 2 shows "Free Pizza rewards" and becomes 3.
            slideIndex = if (slideIndex == 3) 0 else slideIndex + 1
        }
    }

    /**
     * Shares slideIndex with the timed loop, so the immediate step and the loop continue one
     * sequence instead of restarting.
     */
    private fun advanceSlide() {
        try {
            with(binding.slideSection) {
                slideTitle.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@NextGenBaseDrawerActivity,
                        R.anim.slide_from_right,
                    ),
                )
                // Shows the current title and then moves on. If slideIndex was 3,
                // "Best experience" is shown and the index wraps back to 0.
                slideTitle.text = getSlideTitle(slideIndex)
                // Same step as in updateSlide, written with modulo: (3 + 1) % 4 gives 0.
                slideIndex = (slideIndex + 1) % 4
            }
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    // ── UI dialogs ─────────────────────────────────────────────────────────────

    private fun showEnvironmentPicker() {
        // No dialog is built once the activity is finishing.
        if (isFinishing) return
        try {
            val builder = AlertDialog.Builder(this).apply {
                setTitle("Select Environment")
                val checkedItem =
                    PrefsUtil.getString(this@NextGenBaseDrawerActivity, "baseurl", "https://api.app.example")

                // The list is force-unwrapped; a null list throws and is caught and logged by the
                // outer catch.
                val apiEnvironments = ApiEnvironment.BANGLADESH_VARIANTS_LIST!!
                // The stored base URL is matched by containment and the last matching entry wins;
                // with no match -1 becomes 0, so the first environment is pre-selected.
                val matchedIndex = apiEnvironments.indexOfLast {
                    checkedItem!!.contains(it.baseUrl)
                }.coerceAtLeast(0)

                setSingleChoiceItems(
                    apiEnvironments.map { it.name }.toTypedArray(),
                    matchedIndex,
                ) { dialog, which ->
                    val env = apiEnvironments[which]
                    // All three URLs of the chosen environment are written and committed together
                    // before leaving the screen.
                    PrefsUtil.putString(MyApplication.getInstance(), "basebucket", env.bucketUrl)
                    PrefsUtil.putString(MyApplication.getInstance(), "baseurl", env.baseUrl)
                    PrefsUtil.putString(MyApplication.getInstance(), "apivalue", env.apiUrl)
                    PrefsUtil.commit(MyApplication.getInstance())
                    try {
                        // A home-category ACTION_MAIN intent sends the user to the device home
                        // screen after a new environment is chosen.
                        val intent = Intent(Intent.ACTION_MAIN).apply {
                            addCategory(Intent.CATEGORY_HOME)
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        MyApplication.getInstance().currentScreen = "Left Menu Screen"
                        startActivity(intent)
                    } catch (e: Exception) {
                        // If the home intent cannot start, this activity is finished instead.
                        finish()
                        LogcatLogger.logError(TAG, e)
                    }
                }
            }
            val dialog = builder.create()
            dialog.show()
            // The listener is set after show and clears the pending flag, so the next tap sequence
            // can open the picker again.
            dialog.setOnDismissListener { isVersionClickPending = false }
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    /**
     * The experiments dialog fragment is added with the tag "selectExperiment"; this is skipped
     * once the activity is finishing.
     */
    private fun showExperimentsDialog() {
        if (isFinishing) return
        try {
            val experimentsDialogFragment = SelectExperimentsDialogFragment()
            supportFragmentManager
                .beginTransaction()
                .add(experimentsDialogFragment, "selectExperiment")
                .commit()
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    private fun showLanguageChooser() {
        try {
            val chooseLanguageBottom =
                NextGenChooseLanguageBottomSheet.newInstance()
            // The view model gets the selected code first; "en" in any case applies at once with
            // the feedback extras, and any other code first loads its language file through
            // switchLanguage.
            chooseLanguageBottom.setOnLanguageSelected { selectedCode ->
                viewModel.setLanguageCode(selectedCode)
                NextGenHomeViewModel.markLanguageChanged(true)
                if (selectedCode.equals("en", ignoreCase = true)) {
                    changeLanguage(selectedCode, true)
                } else {
                    switchLanguage(selectedCode)
                }
            }
            chooseLanguageBottom.show(
                supportFragmentManager,
                "NextGenChooseLanguageBottomSheet",
            )
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
        }
    }

    // ── Tap sequence (version tap × 5 → show XLabs ID) ────────────────────────

    private fun registerTapSequence(onClick: (NextGenNavDrawerClickActions) -> Unit) {
        // Counts taps that are less than 2000 ms apart; a longer gap starts a new run at 1.
        val now = System.currentTimeMillis()
        if (now - lastTapTime < 2000) {
            tapCount++
        } else {
            tapCount = 1
        }
        lastTapTime = now

        // Only the first tap of a run posts the check; later taps only update tapCount until the
        // check runs 2000 ms after that first tap.
        if (tapResetHandler == null) {
            tapResetHandler = Handler(Looper.getMainLooper())
            tapResetHandler?.postDelayed({
                // Five or more counted taps within the window show the XLabs ID; for example taps
                // at 0, 300, 600, 900 and 1200 ms give tapCount 5 when the check runs at 2000 ms.
                if (tapCount >= 5) {
                    ViewVisibilityHelper.show(binding.userId)
                    binding.userId.text = "id:" + XLabsImplementation.getXLabsId()
                    // Copying to the clipboard is only available when BuildConfig.IS_TAPPABLE is
                    // true.
                    if (BuildConfig.IS_TAPPABLE) {
                        binding.userId.setOnClickListener {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText(
                                "XLabs ID",
                                binding.userId.text.toString(),
                            )
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(
                                this@NextGenBaseDrawerActivity,
                                "XLabs ID copied to clipboard!",
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                } else {
                    ViewVisibilityHelper.gone(binding.userId)
                    // Fewer than five taps count as a normal version click, unless a picker opened
                    // from an earlier check is still showing.
                    if (!isVersionClickPending) {
                        triggerVersionClick(onClick)
                    }
                }
                // Resets both the count and the handler so the next tap starts a new run with its
                // own check.
                tapCount = 0
                tapResetHandler = null
            }, 2000)
        }
    }

    /**
     * On builds where IS_TAPPABLE is false no action is dispatched and the pending flag stays
     * false.
     */
    private fun triggerVersionClick(onClick: (NextGenNavDrawerClickActions) -> Unit) {
        if (BuildConfig.IS_TAPPABLE) {
            isVersionClickPending = true
            onClick(NextGenNavDrawerClickActions.NavDrawerVersionClick)
        } else {
            isVersionClickPending = false
        }
    }

    // ── Lifecycle helpers ──────────────────────────────────────────────────────

    protected fun refreshLeftNavIfNeeded() {
        // A failed staleness check counts as stale
        val isStale: Boolean = try {
            // Stale means at least refresh_app_config_time seconds have passed since the last list
            // arrived and a store id is stored; for example a value of 300 needs 300000 ms since
            // leftNavLoadTime.
            System.currentTimeMillis() -
                    MyApplication.getInstance().leftNavLoadTime >=
                    (Util.getAppConfig().refresh_app_config_time * 1000) &&
                    NullSafeStrings.isValid(
                        PrefsUtil.getString(
                            MyApplication.getInstance(),
                            "pref_store_id",
                            "",
                        ),
                    )
        } catch (e: Exception) {
            true
        }
        // Only a stale result asks the view model to reload, and that list then comes back through
        // menuListObserver.
        if (isStale) viewModel.refreshLeftNav()
    }

    // ── Slide helpers ──────────────────────────────────────────────────────────

    private fun getSlideTitle(index: Int): String = when (index) {
        // Indexes 0 to 3 map to the four slide titles; any other index gives an empty title.
        0 -> "Exclusive Offers"
        1 -> "Saved addresses"
        2 -> "Free Pizza rewards"
        3 -> "Best experience"
        else -> ""
    }

    // ── Logging helper ─────────────────────────────────────────────────────────

    private fun logItemPosition(
        action: NextGenNavDrawerClickActions.NavDrawerItemClick,
        title: String?,
    ) {
        // Item analytics are sent only when the row has a position, which is converted with toInt
        // before logging.
        val position = action.data?.actualDataPos
        if (position != null) {
            NavDrawerEvents.logItemClick(title, position.toInt())
        }
    }

    // ── Companion ──────────────────────────────────────────────────────────────

    companion object {
        /**
         * The simple class name is used as the log tag for every log call in this class.
         */
        val TAG: String = NextGenBaseDrawerActivity::class.java.simpleName
    }
}
