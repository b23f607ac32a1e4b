/*
 * Holds the drawer's state as LiveData and loads it through the use case on the IO dispatcher.
 * Because it observes a lifecycle, the menu loads when the owner is created. onResume has no owner
 * parameter, so it is not that callback and the activity must call it to rebuild the header. Both
 * loads check the network first, set networkState, and turn loading on and then off around the
 * fetch. The language code starts from preferences and is read when loadLanguageFile starts.
 */
package com.Bralenor.nextGenNavDrawer.presentation.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.MyApplication
import com.Bralenor.models.BaseLanguageFileModel
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavModuleData
import com.Bralenor.nextGenNavDrawer.domain.usecase.NextGenBaseDrawerLocalUseCase
import com.Bralenor.utils.LogcatLogger
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The drawer's state: its menu (loaded when the observing activity is created and on refresh), the
 * header module, the language file of a chosen language, and loading / error / no-network flags.
 */
class NavDrawerViewModel @Inject constructor(
    private val useCase: NextGenBaseDrawerLocalUseCase,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Null after a failed menu load; apiError tells the two cases apart.
     */
    private val _menuList = MutableLiveData<ArrayList<NextGenLeftNavModuleData>?>()
    val menuList: LiveData<ArrayList<NextGenLeftNavModuleData>?> = _menuList

    private val _languageFile = MutableLiveData<BaseLanguageFileModel?>()
    val languageFile: LiveData<BaseLanguageFileModel?> = _languageFile

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _moduleData = MutableLiveData<NextGenLeftNavModuleData?>()
    val moduleData: LiveData<NextGenLeftNavModuleData?> = _moduleData

    /**
     * True after any failed load, false after a successful menu load; a successful language load
     * leaves it unchanged.
     */
    private val _apiError = MutableLiveData<Boolean?>()
    val apiError: LiveData<Boolean?> = _apiError

    /** True while there is no network for a load that was asked for. */
    private val _networkState = MutableLiveData<Boolean?>()
    val networkState: LiveData<Boolean?> = _networkState

    /**
     * Falls back to "en" when the preference is missing or null.
     */
    private var languageCode: String =
        PrefsUtil.getString(MyApplication.getInstance(), "selected_language_code", "en") ?: "en"

    override fun onCreate(owner: LifecycleOwner) {
        refreshLeftNav()
    }

    /** Rebuilds the header, since signing in or out happens on other screens. */
    fun onResume() {
        _moduleData.value = useCase.headerModule()
    }

    fun setLanguageCode(code: String) {
        languageCode = code
    }

    fun getLanguage(): String = languageCode

    /**
     * Runs on viewModelScope, so every .value write happens on the main thread and the job ends
     * when the view model is cleared. The returned Job lets a caller wait for the load.
     */
    fun refreshLeftNav(): Job = viewModelScope.launch {
        // When offline only networkState changes: loading and the last menu stay as they were.
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) {
            _networkState.value = true
            return@launch
        }
        _networkState.value = false
        _loading.value = true
        try {
            val modules = withContext(Dispatchers.IO) { useCase.fetchLeftNav() }
            // A null from the use case sets apiError to true and clears the menu; for example,
            // five server items set apiError to false and publish five modules.
            _apiError.value = modules == null
            _menuList.value = modules
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
            _apiError.value = true
            _menuList.value = null
        } finally {
            _loading.value = false
        }
    }

    /** Loads the language file of the current language code into languageFile. */
    fun loadLanguageFile(): Job = viewModelScope.launch {
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) {
            _networkState.value = true
            return@launch
        }
        _networkState.value = false
        _loading.value = true
        // The code is captured here, so a setLanguageCode call during the fetch does not change
        // which file is asked for.
        val code = languageCode
        try {
            // An answer with no body publishes null without setting apiError.
            _languageFile.value = withContext(Dispatchers.IO) { useCase.fetchLanguageFile(code) }
        } catch (e: Exception) {
            LogcatLogger.logError(TAG, e)
            _apiError.value = true
        } finally {
            _loading.value = false
        }
    }

    companion object {
        private const val TAG = "NavDrawerViewModel"
    }
}
