/*
 * Lets the user choose a delivery point by panning a Google map and then either confirm it
 * directly or attach a typed street address and tag to it. Each time the camera settles after a
 * user drag, the camera target is sent to LocationViewModel. The status string it reports switches
 * the screen between a green confirm state and a "we don't deliver here" state. The screen's state
 * is shared through latitude/longitude, storeResponse (null after a failed lookup), mapMoveCount
 * (which tells the initial camera idle apart from later drags) and discoverySource ("gps" or
 * "map"). Confirming either returns a MyAddress to the caller through setResult or saves the store
 * location, optionally with an address, and navigates on, depending on actionType and fromScreen.
 */
package com.Bralenor.activity.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.login.LoginActivity;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.listeners.LocationCallback;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseSaveAddressResponse;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.LocationUpdateModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.StoreResponse;
import com.Bralenor.models.UserDetail;
import com.Bralenor.network.ApiCallback;
import com.Bralenor.database.RecentAddressORM;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.LocationUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.utils.map.MapRipple;
import com.Bralenor.viewmodels.LocationViewModel;
import com.dominos.bd.R;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.sql.Timestamp;

/**
 * Screen behind the delivery-location picker. It receives GPS outcomes through its
 * LocationCallback overrides, and its views are bound with ButterKnife in onCreate.
 */
@Instrumented
public class DeliveryLocationMapActivity extends BaseActivity implements LocationCallback {

	private static final String	logTag	= DeliveryLocationMapActivity.class.getSimpleName();

	@BindView(R.id.rl_root)
	RelativeLayout				rlRoot;
	@BindView(R.id.rl)
	RelativeLayout				rl;
	/**
	 * Overlay over the map that globalLayoutListener shows while the soft keyboard is open.
	 * Tapping it hides the keyboard and the overlay.
	 */
	@BindView(R.id.map_transparent)
	RelativeLayout				mapTransparent;
	@BindView(R.id.ll_location_mode)
	LinearLayout				addressLl;
	@BindView(R.id.cv_location)
	CardView					cvLocation;
	@BindView(R.id.tv_location_address)
	TextView					tvLocationAddress;
	@BindView(R.id.tv_locatio_map)
	TextView					tvLocatioMap;
	@BindView(R.id.tv_change)
	TextView					tvChange;
	@BindView(R.id.ll_add_address)
	View						llAddAddress;
	@BindView(R.id.view_address)
	View						viewAddress;
	@BindView(R.id.ll_text_fields)
	LinearLayout				llTextFields;
	@BindView(R.id.rl_show_locality)
	RelativeLayout				rlShowLocality;
	@BindView(R.id.et_address)
	EditText					etAddress;
	@BindView(R.id.tv_street_counter)
	TextView					tvStreetCounter;
	@BindView(R.id.tv_street_total)
	TextView					tvStreetTotal;
	@BindView(R.id.fl_overlay)
	FrameLayout					flOverlay;
	@BindView(R.id.et_house_no)
	EditText					etHouseNo;
	@BindView(R.id.tv_house_counter)
	TextView					tvHouseCounter;
	@BindView(R.id.tv_house_total)
	TextView					tvHouseTotal;
	/**
	 * Once loadLocalities fills it, position 0 holds a hint entry. While the locality row is
	 * visible and the spinner sits on position 0, the text fields are dimmed and submit stays
	 * disabled.
	 */
	@BindView(R.id.locality_spinner)
	Spinner						localitySpinner;
	@BindView(R.id.tv_bottom_submit)
	TextView					tvBottomSubmit;
	@BindView(R.id.ll_house_no)
	LinearLayout				houseNoLl;
	@BindView(R.id.view_house_no)
	View						viewHouseNo;
	@BindView(R.id.fab_current_location)
	FloatingActionButton		fabCurrentLocation;
	/**
	 * Ripple that starts while the user drags the map and stops at every camera idle.
	 */
	@BindView(R.id.fl_circle)
	MapRipple					flCircle;
	@BindView(R.id.marker_place_holder)
	RelativeLayout				markerPlaceHolder;
	@BindView(R.id.rl_bottom_view)
	RelativeLayout				rlBottomView;
	@BindView(R.id.til_address)
	TextInputLayout				tilAddress;
	@BindView(R.id.til_house_no)
	TextInputLayout				tilHouseNo;
	@BindView(R.id.tv_add_address)
	TextView					tvAddAddress;
	@BindView(R.id.tv_add_manual)
	TextView					tvAddManual;
	@BindView(R.id.rl_or_manual)
	RelativeLayout				rlOrManual;
	@BindView(R.id.rl_or)
	RelativeLayout				rlOr;
	@BindView(R.id.tv_confirm_location)
	TextView					tvConfirmLocation;
	@BindView(R.id.fetch_progress_bar)
	ProgressBar					fetchProgressBar;
	@BindView(R.id.tv_label)
	TextView					tvLabel;
	@BindView(R.id.skip_tv)
	TextView					skipBtn;
	@BindView(R.id.tag_home_ll)
	LinearLayout				tagHomeLl;
	@BindView(R.id.tag_work_ll)
	LinearLayout				tagWorkLl;
	@BindView(R.id.tag_other_ll)
	LinearLayout				tagOtherLl;
	@BindView(R.id.home_ic)
	ImageView					homeIc;
	@BindView(R.id.home_title)
	TextView					homeTitle;
	@BindView(R.id.work_ic)
	ImageView					workIc;
	@BindView(R.id.work_title)
	TextView					workTitle;
	@BindView(R.id.other_ic)
	ImageView					otherIc;
	@BindView(R.id.other_title)
	TextView					otherTitle;
	@BindView(R.id.ll_tag)
	LinearLayout				addressTagLl;
	@BindView(R.id.sv_main)
	ScrollView					svMain;
	@BindView(R.id.dotted_view)
	View						dottedView;
	@BindView(R.id.dotted_view_manual)
	View						dottedViewManual;
	@BindView(R.id.iv_show_locality)
	ImageView					ivShowLocality;
	/**
	 * Fading card shown, together with the progress bar, while a store lookup for the current
	 * point is pending. onStoreFound and onLocationError hide it.
	 */
	@BindView(R.id.ml_location_fade_ll)
	CardView					mLocationFadeLl;

	private SupportMapFragment	mapFragment;
	private GoogleMap			googleMap;
	/**
	 * Current point, written by the intent extras, camera idles after drags, GPS results and
	 * view-model callbacks. The default of 0.0 for a missing extra makes moveToCurrentLocation
	 * skip the camera move.
	 */
	private double				latitude;
	private double				longitude;

	/**
	 * Set only when the intent carries "selected_address". submitEditedAddress copies its identity
	 * fields onto the address it returns.
	 */
	private MyAddress			savedAddress;
	/**
	 * Falls back to "add_location" in onCreate when the extra is missing or empty. It selects
	 * which confirm path tv_confirm_location takes.
	 */
	private String				actionType				= "";
	/**
	 * Replaced by "" in onCreate when the extra is absent, so the equalsIgnoreCase calls on it
	 * never see null.
	 */
	private String				fromScreen				= "";
	/**
	 * Tag name ("Home", "Work" or "Other") set by selectAddressTag and written into the address
	 * built by confirmLocation(true).
	 */
	private String				customerAddressName;
	private boolean				keyboardVisible;
	/**
	 * Each flag makes the first edit of its field send the "Text entry attempted" event once.
	 * Neither flag is reset while this activity lives.
	 */
	private boolean				houseNoEntryLogged;
	private boolean				streetNameEntryLogged;
	private AddressTextWatcher	houseNoWatcher;
	private AddressTextWatcher	addressWatcher;
	/**
	 * Zero until the first camera idle after a GPS result or map creation. While it is zero,
	 * camera moves are not treated as drags and the idle does not start a lookup, because
	 * moveToCurrentLocation has already started one.
	 */
	private int					mapMoveCount			= 0;
	/**
	 * Failed lookups counted for this activity instance. onLocationError compares it with
	 * config.storeNotFoundCounter to decide whether to offer the manual locality list.
	 */
	private int					storeNotFoundCount		= 0;
	/**
	 * Becomes true on the first drag and is reported as "yes"/"no" when the user leaves through
	 * change location.
	 */
	private boolean				mapDragged				= false;

	/**
	 * Last store found for the current point, or null before any lookup succeeds and again after
	 * onLocationError.
	 */
	private BaseStoreResponse	storeResponse;
	private LocationViewModel	locationViewModel;
	/**
	 * May arrive as an extra. A user drag sets it to "map" and a GPS result sets it to "gps". The
	 * confirm paths persist it under "discovery_source_value" whenever it is non-empty.
	 */
	private String				discoverySource			= "";

	/**
	 * The two watchers are created once and attached again after showAddAddressForm detaches them.
	 */
	private void addTextWatchers() {
		// Both watchers are created together, so checking one of them is enough.
		if (this.houseNoWatcher == null) {
			this.houseNoWatcher = new AddressTextWatcher(this.etHouseNo);
			this.addressWatcher = new AddressTextWatcher(this.etAddress);
		}
		// showAddAddressForm detaches both watchers just before calling this, so each field ends
		// up with one attachment after the form is reset.
		this.etHouseNo.addTextChangedListener(this.houseNoWatcher);
		this.etAddress.addTextChangedListener(this.addressWatcher);
	}

	/**
	 * Builds a MyAddress from the found store and the current coordinates and hands it back as the
	 * "selected_address" extra with RESULT_OK. It also records a recent address and sends confirm
	 * events. Any exception is printed and the activity still finishes. If the exception comes
	 * before setResult, no result extra is set.
	 */
	private void returnSelectedAddress() {
		try {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			MyAddress address = new MyAddress();
			address.formatted_address = this.storeResponse.data.displayAddress;
			address.latitude = Double.toString(this.latitude);
			address.longitude = Double.toString(this.longitude);

			// The id is the current time in milliseconds as text, so a clock reading of
			// 1234567890123 gives "1234567890123".
			address.address_id = Long.toString(timestamp.getTime());
			address.storeCode = this.storeResponse.data.id;
			// A non-empty source is persisted first and then read back, so an empty field falls
			// back to the last persisted value. For example, a field of "" with "gps" stored gives
			// the address "gps".
			if (!StringUtils.isEmpty(this.discoverySource)) {
				PrefsUtil.putString(this, "discovery_source_value", this.discoverySource);
			}
			address.discovery_source = PrefsUtil.getString(this, "discovery_source_value", "");

			if (this.storeResponse.data.addressComponent != null)
				address.address_components = this.storeResponse.data.addressComponent;

			// Set before the events are sent, so their last argument reports this screen's own
			// name.
			MyApplication.getInstance().previousScreen = "Change Location Map Screen";
			Intent returnIntent = new Intent();
			returnIntent.putExtra("selected_address", address);
			setResult(RESULT_OK, returnIntent);

			// Address components are stored as a Gson JSON string next to the footer and display
			// addresses.
			RecentAddressORM
					.insertRecentAddress(this,
					        this.storeResponse.data.footerAddress, String.valueOf(this.latitude), String.valueOf(this.longitude), this.storeResponse.data.displayAddress,
					        Util.getGson().toJson(this.storeResponse.data.addressComponent), this.discoverySource);

			AnalyticsUtil.sendDetailedEvent(this, "confirmLocation", "Confirm Location", "Click", "Without Address", null,
			        this.tvLocatioMap.getText().toString(), "Change Location Map Screen", MyApplication.getInstance().previousScreen);

			JFlEvents.getInstance().event().setCategory("Confirm Location").setLabel("Without Address").setAction("Click").setLocationText(this.tvLocatioMap.getText().toString()).setScreenName("Change Location Map Screen").send("confirmLocation");
			// The "State" value is read from the address-component map under the key "state".
			AnalyticsEventBuilder.newEvent("Location").put("Manual/Auto", "Auto").put("City", this.storeResponse.data.city).put("State", this.storeResponse.data.addressComponent.get("state")).put("Region", this.storeResponse.data.region).put("Address Available", Boolean.FALSE).put("Store Name", this.storeResponse.data.name).put("Store ID", this.storeResponse.data.id).setPageName("Change Location Map Screen").push();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * With a found store, the address is rebuilt from the store and the current coordinates.
	 * Without one, savedAddress is reused only when both of its coordinates are non-empty.
	 * Otherwise an error dialog is shown and the method returns without finishing. In both cases
	 * the type, id, name, building and street come from savedAddress, so the edit keeps the
	 * identity of the original entry.
	 */
	private void submitEditedAddress() {
		try {
			MyAddress address = new MyAddress();

			if (this.storeResponse != null) {
				address.formatted_address = this.storeResponse.data.displayAddress;
				address.storeCode = this.storeResponse.data.id;
				if (!StringUtils.isEmpty(this.discoverySource)) {
					PrefsUtil.putString(this, "discovery_source_value", this.discoverySource);
				}
				// Unlike returnSelectedAddress, the field is used as it stands, so an empty source
				// is not replaced by the persisted one.
				address.discovery_source = this.discoverySource;
				if (this.storeResponse.data.addressComponent != null)
					address.address_components = this.storeResponse.data.addressComponent;
				address.latitude = Double.toString(this.latitude);
				address.longitude = Double.toString(this.longitude);

			} else {
				if (!StringUtils.isEmpty(this.savedAddress.latitude) && !StringUtils.isEmpty(this.savedAddress.longitude)) {
					// From here on the copies below write savedAddress's fields back onto the same
					// object.
					address = this.savedAddress;
				} else {
					Util.showErrorDialog(this, "", "");
					return;
				}
			}
			address.address_type = this.savedAddress.address_type;
			address.address_id = this.savedAddress.address_id;
			address.customer_address_name = this.savedAddress.customer_address_name;
			address.building_number = this.savedAddress.building_number;
			address.street_name = this.savedAddress.street_name;

			MyApplication.getInstance().previousScreen = "Change Location Map Screen";
			Intent returnIntent = new Intent();
			returnIntent.putExtra("selected_address", address);
			setResult(RESULT_OK, returnIntent);

			RecentAddressORM.insertRecentAddress(this, this.storeResponse.data.footerAddress, String.valueOf(this.latitude), String.valueOf(this.longitude), this.storeResponse.data.displayAddress,
			        Util.getGson().toJson(this.storeResponse.data.addressComponent), this.discoverySource);

			AnalyticsUtil.sendDetailedEvent(this, "confirmLocation", "Confirm Location", "Click", "Without Address", null,
			        this.tvLocatioMap.getText().toString(), "Change Location Map Screen", MyApplication.getInstance().previousScreen);

			JFlEvents.getInstance().event().setCategory("Confirm Location").setLabel("Without Address").setAction("Click").setLocationText(this.tvLocatioMap.getText().toString()).setScreenName("Change Location Map Screen").send("confirmLocation");

			AnalyticsEventBuilder.newEvent("Location").put("Manual/Auto", "Auto").put("City", this.storeResponse.data.city).put("State", this.storeResponse.data.addressComponent.get("state")).put("Region", this.storeResponse.data.region).put("Address Available", Boolean.FALSE).put("Store Name", this.storeResponse.data.name).put("Store ID", this.storeResponse.data.id).setPageName("Change Location Map Screen").push();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * When the store carries no address components, its localities are fetched so the user can
	 * pick a city and region for the address. When it does carry them, the locality row is hidden
	 * and does not gate the form.
	 */
	private void loadLocalities() {
		try {
			if (this.storeResponse.data.addressComponent == null) {
				new ApiCallback(this).fetchLocalities(this.storeResponse.data.id, new ApiCallback.LocalityCallback() {
					@Override
					public void onFailure(BaseResponseModel error, String status, String message) {
						// On failure the row is still shown, but no adapter is set.
						rlShowLocality.setVisibility(View.VISIBLE);
						updateLocalityVisibility();
					}

					@Override
					public void onSuccess(Object response) {
						final BaseStoreResponse baseStoreResponse = (BaseStoreResponse) response;
						rlShowLocality.setVisibility(View.VISIBLE);
						updateLocalityVisibility();

						// The localized hint is inserted at index 0. That index is what
						// updateLocalityVisibility and updateSubmitButtonState treat as "nothing
						// chosen yet".
						baseStoreResponse.localities.add(0, new StoreResponse(Util.getLocalizedText(DeliveryLocationMapActivity.this, getString(R.string.hint_select_your_nearest_location))));
						ArrayAdapter<StoreResponse> adapter = new ArrayAdapter<>(DeliveryLocationMapActivity.this, R.layout.layout_locality_spinner, baseStoreResponse.localities);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						localitySpinner.setAdapter(adapter);

						// Starting on the hint keeps the text fields dimmed and submit disabled
						// until a real locality is picked.
						localitySpinner.setSelection(0);
						localitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								// Do nothing.
							}

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// Every pick re-runs the gate, so moving back to the hint disables
								// the form again.
								updateLocalityVisibility();
							}
						});
					}
				});
			} else {
				this.rlShowLocality.setVisibility(View.GONE);
				updateLocalityVisibility();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the view model for the store serving the current latitude/longitude and observes the
	 * LiveData it returns, with this activity as lifecycle owner. The status string is matched
	 * case-insensitively. A null update or an unknown status changes nothing.
	 */
	private void observeLocation() {
		this.locationViewModel.fetchStoreForLocation(null, latitude, longitude).observe(this, new Observer<LocationUpdateModel>() {
			@Override
			public void onChanged(LocationUpdateModel locationUpdateModel) {
				if (locationUpdateModel != null) {
					if ("store_found".equalsIgnoreCase(locationUpdateModel.status)) {
						onStoreFound(locationUpdateModel.lat, locationUpdateModel.lon, locationUpdateModel.storeResponse);
					} else if ("location_label_update".equalsIgnoreCase(locationUpdateModel.status)) {
						updateLocationWithLabel(locationUpdateModel.lat, locationUpdateModel.lon, locationUpdateModel.locationText);
					} else if ("update_label".equalsIgnoreCase(locationUpdateModel.status)) {
						updateLocationLabel(locationUpdateModel.locationText);
					} else if ("location_error".equalsIgnoreCase(locationUpdateModel.status)) {
						onLocationError();
					} else if ("store_not_found".equalsIgnoreCase(locationUpdateModel.status)) {
						onStoreNotFound();
					}
				}
			}
		});
	}

	private void setupMap() {
		// The map is loaded asynchronously. Until onMapReady runs, googleMap stays null and
		// moveToCurrentLocation does nothing.
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				DeliveryLocationMapActivity.this.googleMap = googleMap;
				// Confirm stays disabled and dimmed to 0.3 until onStoreFound re-enables it.
				DeliveryLocationMapActivity.this.fetchProgressBar.setVisibility(View.VISIBLE);
				DeliveryLocationMapActivity.this.mLocationFadeLl.setVisibility(View.VISIBLE);
				DeliveryLocationMapActivity.this.tvConfirmLocation.setEnabled(false);
				DeliveryLocationMapActivity.this.tvConfirmLocation.setAlpha(0.3f);
				// Moves to the coordinates from the intent. If both are positive, this also starts
				// the first lookup.
				moveToCurrentLocation();
				trackMapInteraction("Impression");

				// The first camera idle comes from the initial positioning, later ones from the user moving the map
				DeliveryLocationMapActivity.this.googleMap.setOnCameraIdleListener(() -> {

					// Trace: the initial move idles with a count of 0, so there is no lookup and
					// the count becomes 1. A user drag then idles with a count of 1, so the camera
					// target is read, a lookup starts and the count becomes 2.
					if (DeliveryLocationMapActivity.this.mapMoveCount > 0) {
						DeliveryLocationMapActivity.this.latitude = DeliveryLocationMapActivity.this.googleMap.getCameraPosition().target.latitude;
						DeliveryLocationMapActivity.this.longitude = DeliveryLocationMapActivity.this.googleMap.getCameraPosition().target.longitude;
						DeliveryLocationMapActivity.this.observeLocation();
					}
					flCircle.stopRippleAnimation();
					DeliveryLocationMapActivity.this.mapMoveCount++;

					// Sent on every idle, including the first one caused by the initial
					// positioning.
					trackMapInteraction("Map Moved");

				});
				DeliveryLocationMapActivity.this.googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
					@Override
					public void onCameraMove() {
						// A drag after the first camera idle marks the source as "map". A later GPS
						// result sets it back to "gps".
						markerPlaceHolder.setVisibility(View.GONE);
						// A count of 0 here means the move comes from programmatic positioning, so
						// the lookup UI is left alone. The placeholder above is hidden on every
						// move.
						if (DeliveryLocationMapActivity.this.mapMoveCount > 0) {
							DeliveryLocationMapActivity.this.mapDragged = true;
							DeliveryLocationMapActivity.this.discoverySource = "map";
							flCircle.startRippleAnimation();
							fetchProgressBar.setVisibility(View.VISIBLE);
							mLocationFadeLl.setVisibility(View.VISIBLE);
							DeliveryLocationMapActivity.this.tvConfirmLocation.setEnabled(false);
							DeliveryLocationMapActivity.this.tvConfirmLocation.setAlpha(0.3f);
						}
					}
				});
			}
		});
	}

	/**
	 * Request code 1 with RESULT_OK starts a fresh location request. Any other request that comes
	 * back with RESULT_OK is forwarded unchanged to this activity's caller, and the activity
	 * closes. Non-OK results for other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					fetchCurrentLocation();
				}
			} else {
				if (resultCode == BaseActivity.RESULT_OK) {
					setResult(resultCode, data);
					finish();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			DominosLog.log(logTag, e.getMessage());
		}
	}

	/**
	 * Hides the progress dialog even for a null location. A non-null location moves the camera,
	 * which starts a lookup when both coordinates are positive.
	 */
	@Override
	public void onLocationChanged(Location location) {
		DialogUtil.hideProgressDialog();
		if (location != null) {
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
			moveToCurrentLocation();
		}
	}

	/**
	 * When started from "splash", opens home with the stored deep link, or login when there is no
	 * link, without finishing this activity. When started from "home", returns to home and
	 * finishes. Any other fromScreen value leaves the user here.
	 */
	private void navigateAfterLocation() {
		MyApplication.getInstance().previousScreen = "Change Location Map Screen";
		if (this.fromScreen.equalsIgnoreCase("splash")) {
			if (MyApplication.getInstance().deepLinkUri != null) {
				startActivity(new Intent(DeliveryLocationMapActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(MyApplication.getInstance().deepLinkUri));
			} else {
				startActivity(new Intent(DeliveryLocationMapActivity.this, LoginActivity.class).putExtra("from", "splash").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		} else if (this.fromScreen.equalsIgnoreCase("home")) {
			startActivity(new Intent(DeliveryLocationMapActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}

	/**
	 * With true, the address typed in the form is saved together with the store location. A
	 * logged-in user's address goes to the server first, and navigation waits for the reply. With
	 * false, any stored address id and name are cleared and only the store location is saved
	 * before navigating. Both paths then record the point as a recent address.
	 */
	private void confirmLocation(boolean submitAddress) {

		if (submitAddress) {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			MyAddress address = new MyAddress();
			address.formatted_address = this.storeResponse.data.displayAddress;
			// Both fields are trimmed. updateSubmitButtonState checks them untrimmed, so
			// whitespace-only text can enable submit and still save as "".
			address.street_name = this.etAddress.getText().toString().trim();
			address.building_number = this.etHouseNo.getText().toString().trim();
			address.customer_address_name = this.customerAddressName;
			address.latitude = Double.toString(this.latitude);
			address.longitude = Double.toString(this.longitude);

			address.address_id = Long.toString(timestamp.getTime());

			if (!StringUtils.isEmpty(this.discoverySource)) {
				PrefsUtil.putString(this, "discovery_source_value", this.discoverySource);
			}
			address.discovery_source = PrefsUtil.getString(this, "discovery_source_value", "");

			// City and region come from the locality spinner only when the store has no address
			// components. This is the same case in which loadLocalities shows the spinner.
			if (this.storeResponse.data.addressComponent != null) {
				address.address_components = this.storeResponse.data.addressComponent;

			} else {

				StoreResponse locality = (StoreResponse) localitySpinner.getSelectedItem();
				if (locality != null) {
					address.city = locality.city;
					address.city_region = locality.locality;
				}
			}

			// The user details are read from preferences and attached only for a logged-in user.
			if (PrefsUtil.getBoolean(this, "is_login", false)) {
				UserDetail userDetail = new UserDetail();
				userDetail.email = PrefsUtil.getString(this, "pref_email", "");
				userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
				userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
				userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
				address.userDetail = userDetail;
				final LoadingDialog loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				this.locationViewModel.saveAddress(address).observe(this, new Observer<BaseSaveAddressResponse>() {
					@Override
					public void onChanged(BaseSaveAddressResponse saveAddressResponse) {
						// The dialog is dismissed on every update from the save call, including
						// failures.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (saveAddressResponse != null && saveAddressResponse.data != null) {
							// Only the first returned address is used. If it is null, no dialog is
							// shown and the user stays on the form.
							MyAddress newAddress = saveAddressResponse.data.get(0);
							if (newAddress != null) {
								PrefsUtil.putString(DeliveryLocationMapActivity.this, "customer_address_name", newAddress.customer_address_name);
								PrefsUtil.putString(DeliveryLocationMapActivity.this, "address_id", newAddress.address_id);
								DeliveryLocationMapActivity.this.storeLocationManager.saveAddress(newAddress, false);

								JFlEvents.getInstance().userProperties().setAddress(null).apply();

								// The coordinates are read when the response arrives, not when the
								// save was requested.
								DeliveryLocationMapActivity.this.storeLocationManager.saveStoreLocation(DeliveryLocationMapActivity.this.storeResponse, latitude, longitude, address.discovery_source);
								navigateAfterLocation();
							}
						} else if (saveAddressResponse != null && saveAddressResponse.errors != null) {
							// The first error's message and header are shown. The status "error"
							// is checked only when the errors list is absent.
							Util.showErrorDialog(DeliveryLocationMapActivity.this, saveAddressResponse.errors.get(0).getMessage(), saveAddressResponse.errors.get(0).header);
						} else if (saveAddressResponse != null && "error".equalsIgnoreCase(saveAddressResponse.status)) {
							Util.showErrorDialog(DeliveryLocationMapActivity.this, saveAddressResponse.displayMsg, saveAddressResponse.header);
						}
					}
				});
			} else {
				PrefsUtil.putString(this, "customer_address_name", address.customer_address_name);
				PrefsUtil.putString(this, "address_id", address.address_id);
				JFlEvents.getInstance().userProperties().setAddress(null).apply();

				// The second argument evaluates to true here, since this branch runs only when
				// "is_login" is false.
				this.storeLocationManager.saveAddress(address, !PrefsUtil.getBoolean(this, "is_login", false));
				this.storeLocationManager.saveStoreLocation(this.storeResponse, this.latitude, this.longitude, address.discovery_source);
				navigateAfterLocation();
			}

			try {

				AnalyticsUtil.sendDetailedEvent(this, "confirmLocation", "Confirm Location", "Click", "With Address", null,
				        this.tvLocatioMap.getText().toString(), "Change Location Map Screen", MyApplication.getInstance().previousScreen);

				JFlEvents.getInstance().event().setCategory("Confirm Location").setLabel("With Address").setAction("Click").setLocationText(this.tvLocatioMap.getText().toString()).setScreenName("Change Location Map Screen").send("confirmLocation");
				// Unlike the other location events, this one guards the address-component map
				// before reading "state".
				AnalyticsEventBuilder.newEvent("Location").put("Manual/Auto", "Auto").put("City", this.storeResponse.data.city).put("State", this.storeResponse.data.addressComponent != null ? this.storeResponse.data.addressComponent.get("state") : null).put("Region", this.storeResponse.data.region).put("Address Available", Boolean.TRUE).put("Store Name", this.storeResponse.data.name).put("Store ID", this.storeResponse.data.id).setPageName("Change Location Map Screen").push();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Clearing these keeps a previously chosen address from being tied to the newly
			// confirmed store location.
			PrefsUtil.remove(this, "address_id");
			PrefsUtil.remove(this, "customer_address_name");
			if (!StringUtils.isEmpty(this.discoverySource)) {
				PrefsUtil.putString(this, "discovery_source_value", this.discoverySource);
			}
			this.storeLocationManager.saveStoreLocation(this.storeResponse, this.latitude, this.longitude, this.discoverySource);

			try {

				AnalyticsUtil.sendDetailedEvent(this, "confirmLocation", "Confirm Location", "Click", "Without Address", null,
				        this.tvLocatioMap.getText().toString(), "Change Location Map Screen", MyApplication.getInstance().previousScreen);

				JFlEvents.getInstance().event().setCategory("Confirm Location").setLabel("Without Address").setAction("Click").setLocationText(this.tvLocatioMap.getText().toString()).setScreenName("Change Location Map Screen").send("confirmLocation");

				AnalyticsEventBuilder.newEvent("Location").put("Manual/Auto", "Auto").put("City", this.storeResponse.data.city).put("State", this.storeResponse.data.addressComponent.get("state")).put("Region", this.storeResponse.data.region).put("Address Available", Boolean.FALSE).put("Store Name", this.storeResponse.data.name).put("Store ID", this.storeResponse.data.id).setPageName("Change Location Map Screen").push();
			} catch (Exception e) {
				e.printStackTrace();
			}
			navigateAfterLocation();
		}

		// In the logged-in path this runs right after the save request is issued, before the
		// server replies.
		try {
			RecentAddressORM
					.insertRecentAddress(DeliveryLocationMapActivity.this, this.storeResponse.data.footerAddress, String.valueOf(this.latitude), String.valueOf(this.longitude),
					        this.storeResponse.data.displayAddress, Util.getGson().toJson(this.storeResponse.data.addressComponent), this.discoverySource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights one of the three tag chips and remembers the tag as the address name. The strings
	 * are matched exactly, so any other value leaves the chips untouched but is still stored.
	 * Analytics are sent only when shouldTagAnalytics is true, which keeps the default "Home" set
	 * by showAddAddressForm from being logged as the user's choice.
	 */
	private void selectAddressTag(String tag, boolean shouldTagAnalytics) {

		this.customerAddressName = tag;

		switch (tag) {
			case "Home":
				this.homeIc.setVisibility(View.VISIBLE);
				this.workIc.setVisibility(View.GONE);
				this.otherIc.setVisibility(View.GONE);
				this.homeTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_white));
				this.workTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_title_txt_color));
				this.otherTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_title_txt_color));
				tagHomeLl.setSelected(true);
				tagWorkLl.setSelected(false);
				tagOtherLl.setSelected(false);

				break;
			case "Work":
				this.workIc.setVisibility(View.VISIBLE);
				this.homeIc.setVisibility(View.GONE);
				this.otherIc.setVisibility(View.GONE);
				this.workTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_white));
				this.homeTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_title_txt_color));
				this.otherTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_title_txt_color));
				tagWorkLl.setSelected(true);
				tagHomeLl.setSelected(false);
				tagOtherLl.setSelected(false);

				break;
			case "Other":
				this.otherIc.setVisibility(View.VISIBLE);
				this.homeIc.setVisibility(View.GONE);
				this.workIc.setVisibility(View.GONE);
				this.otherTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_white));
				this.homeTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_title_txt_color));
				this.workTitle.setTextColor(ContextCompat.getColor(this, R.color.dom_title_txt_color));
				tagOtherLl.setSelected(true);
				tagHomeLl.setSelected(false);
				tagWorkLl.setSelected(false);
				break;
		}

		if (shouldTagAnalytics) {
			// Analytics
			try {
				AnalyticsUtil.sendEvent(this, "tagSelected", "Address", "Tag chosen", tag, "Change Location Map Screen", MyApplication.getInstance().previousScreen);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			JFlEvents.getInstance().event().setCategory("Address").setAction("Tag chosen").setLabel(tag).setScreenName("Change Location Map Screen").send("tagSelected");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before the layout listener and the fields below are used.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_location_map);
		ButterKnife.bind(this);

		// Registered on every creation so the map overlay follows the keyboard for the whole life
		// of the screen.
		rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

		this.actionType = getIntent().getStringExtra("action_type");
		this.fromScreen = getIntent().getStringExtra("from");
		if (this.fromScreen == null) {
			this.fromScreen = "";
		}

		if (this.fromScreen != null && this.fromScreen.equalsIgnoreCase("splash")) {
			// When fromScreen is "splash", splash mode is switched on in the base activity.
			setSplashMode(true);
		}

		if (getIntent().hasExtra("selected_address"))
			this.savedAddress = (MyAddress) getIntent().getSerializableExtra("selected_address");

		if (StringUtils.isEmpty(this.actionType)) {
			this.actionType = "add_location";
		}

		if (getIntent().hasExtra("discovery_source")) {
			this.discoverySource = getIntent().getStringExtra("discovery_source");
		}

		// The address form starts hidden. Only showAddAddressForm reveals it.
		this.llAddAddress.setVisibility(View.GONE);

		this.locationViewModel = ViewModelProviders.of(this).get(LocationViewModel.class);

		// A missing extra yields 0.0, and moveToCurrentLocation then skips the camera move and the
		// lookup.
		this.latitude = getIntent().getDoubleExtra("latitude", 0.0);
		this.longitude = getIntent().getDoubleExtra("longitude", 0.0);

		this.tvConfirmLocation.setText(R.string.text_confirm_location);
		// Shows the caller's label until a lookup replaces it.
		if (getIntent().hasExtra("location_name")) {
			this.tvLocatioMap.setText(getIntent().getStringExtra("location_name"));
		}
		// Runs last because onMapReady reads the coordinates set just above.
		setupMap();
	}

	// Shows the transparent overlay over the map while the soft keyboard is open
	private final ViewTreeObserver.OnGlobalLayoutListener	globalLayoutListener	= new ViewTreeObserver.OnGlobalLayoutListener() {

																						@Override
																						public void onGlobalLayout() {
																							try {
																								// The difference between the root view and rlRoot is
																								// used as an estimate of the keyboard height. For
																								// example, a root of 2000 px over an rlRoot of 1400
																								// px gives 600, which is above 300, so the overlay
																								// is shown. Later, 2000 over 1950 gives 50, which is
																								// below 300, so it is hidden again.
																								int heightDiff = rlRoot.getRootView().getHeight() - rlRoot.getHeight();
																								// Visibility changes only when the state flips. A
																								// difference of exactly 300 keeps whichever state is
																								// current.
																								if (!keyboardVisible) {
																									if (heightDiff > 300) {
																										keyboardVisible = true;
																										mapTransparent.setVisibility(View.VISIBLE);
																									}
																								} else {
																									if (heightDiff < 300) {
																										keyboardVisible = false;
																										mapTransparent.setVisibility(View.GONE);
																									}
																								}
																							} catch (Exception e) {
																								e.printStackTrace();
																							}
																						}
																					};

	/**
	 * One watcher class serves both form fields. It branches on the id of the view it was built
	 * with, updates that field's character counter, colours it and sends analytics.
	 */
	private class AddressTextWatcher implements TextWatcher {

		private View	view;

		AddressTextWatcher(View view) {
			this.view = view;
		}

		@SuppressLint("SetTextI18n")
		public void afterTextChanged(Editable editable) {
			try {
				switch (this.view.getId()) {
					case R.id.et_house_no:
						// The counter shows the raw length. For example, typing "12B" shows 3.
						DeliveryLocationMapActivity.this.tvHouseCounter.setText("" + editable.toString().length());
						// Eight or more characters turn the counter red. The over-limit event
						// fires whenever the length equals exactly 10, so deleting to 9 and typing
						// again sends it a second time.
						if (editable.toString().length() >= 8) {
							DeliveryLocationMapActivity.this.tvHouseCounter.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_red));
							DeliveryLocationMapActivity.this.tvHouseTotal.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_red));
							if(editable.toString().length() == 10) {
								AnalyticsUtil.sendEvent(DeliveryLocationMapActivity.this, "Exceed_text_limit", "Exceed text limit", "Change Location Map Screen", "House no.", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
								JFlEvents.getInstance().event().setCategory("Exceed text limit").setAction("Change Location Map Screen").setLabel("House no.").setScreenName("Change Location Map Screen").send("Exceed_text_limit");
							}
						} else {
							DeliveryLocationMapActivity.this.tvHouseCounter.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_title_txt_color));
							DeliveryLocationMapActivity.this.tvHouseTotal.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_title_txt_color));
						}
						if(!houseNoEntryLogged){
							houseNoEntryLogged = true;
							AnalyticsUtil.sendEvent(DeliveryLocationMapActivity.this, "Add_address_leaf", "Add address leaf", "Text entry attempted", "House no.", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
							JFlEvents.getInstance().event().setCategory("Add address leaf").setAction("Text entry attempted").setLabel("House no.").setScreenName("Change Location Map Screen").send("Add_address_leaf");
						}
						break;
					case R.id.et_address:
						DeliveryLocationMapActivity.this.tvStreetCounter.setText("" + editable.toString().length());
						// The street field follows the same pattern with thresholds of 35 for the
						// red colour and exactly 40 for the event.
						if (editable.toString().length() >= 35) {
							DeliveryLocationMapActivity.this.tvStreetCounter.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_red));
							DeliveryLocationMapActivity.this.tvStreetTotal.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_red));
							if(editable.toString().length() == 40) {
								AnalyticsUtil.sendEvent(DeliveryLocationMapActivity.this, "Exceed_text_limit", "Exceed text limit", "Change Location Map Screen", "Street name", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
								JFlEvents.getInstance().event().setCategory("Exceed text limit").setAction("Change Location Map Screen").setLabel("Street name").setScreenName("Change Location Map Screen").send("Exceed_text_limit");
							}
						} else {
							DeliveryLocationMapActivity.this.tvStreetCounter.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_title_txt_color));
							DeliveryLocationMapActivity.this.tvStreetTotal.setTextColor(ContextCompat.getColor(DeliveryLocationMapActivity.this, R.color.dom_title_txt_color));
						}
						if(!streetNameEntryLogged){
							streetNameEntryLogged = true;
							AnalyticsUtil.sendEvent(DeliveryLocationMapActivity.this, "Add_address_leaf", "Add address leaf", "Text entry attempted", "Street name", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
							JFlEvents.getInstance().event().setCategory("Add address leaf").setAction("Text entry attempted").setLabel("Street name").setScreenName("Change Location Map Screen").send("Add_address_leaf");
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try, so the submit state is refreshed even when analytics throws.
			updateSubmitButtonState();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * Records leaving the screen. fromBack tells the system back key apart from the back button in
	 * the layout. previousScreen is then set to this screen for the next one.
	 */
	private void trackScreenExit(boolean fromBack) {
		try {
			AnalyticsUtil.sendBackEvent(this, "Change Location Map Screen", fromBack, "Change Location Map Screen", MyApplication.getInstance().previousScreen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JFlEvents.getInstance().event().setBackPressed(fromBack).setScreenName("Change Location Map Screen").sendBackEvent();
		MyApplication.getInstance().previousScreen = "Change Location Map Screen";
	}

	/**
	 * Sends the same map-interaction label, such as "Impression" or "Map Moved", to both analytics
	 * pipelines.
	 */
	private void trackMapInteraction(String mapIn) {
		AnalyticsEventBuilder.newEvent("mapInteractions").setScreenName("Change Location Map Screen").setCategory("Confirm Location").setAction("Map Interacted").setLabel(mapIn).send();
				JFlEvents.getInstance().event().setScreenName("Change Location Map Screen").setAction("Map Interacted").setLabel(mapIn).setCategory("Confirm Location")
						.send("mapInteractions");
	}

	/**
	 * Swaps the location card for the address form and resets it to empty fields with the "Home"
	 * tag. It then loads localities for the current store. The add-address button that leads here
	 * is made visible only by onStoreFound, after storeResponse has been set.
	 */
	private void showAddAddressForm() {
		llAddAddress.setVisibility(View.VISIBLE);
		cvLocation.setVisibility(View.GONE);
		mLocationFadeLl.setVisibility(View.GONE);
		// The watchers are detached while the fields are cleared, so the clearing does not count
		// as a text-entry attempt.
		etAddress.removeTextChangedListener(addressWatcher);
		etHouseNo.removeTextChangedListener(houseNoWatcher);
		etAddress.setText("");
		etHouseNo.setText("");
		// The form's address line starts from the label currently shown on the map card.
		tvLocationAddress.setText(tvLocatioMap.getText().toString());
		tvBottomSubmit.setText(getString(R.string.text_save_continue));
		skipBtn.setVisibility(View.VISIBLE);
		// Reattached only after setText, so the clearing does not update the counters or send
		// analytics.
		addTextWatchers();
		selectAddressTag("Home", false);
		loadLocalities();
		// Slide-in animation
		llAddAddress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_from_right));
	}

	private void requestLocationPermission() {
		// Request code 34 is the one onRequestPermissionsResult checks before handling the answer.
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 34);
		AnalyticsEventBuilder.newEvent("location").setCategory("popup").setLabel("Impression").setAction("location access").setScreenName("Change Location Map Screen").send();
				JFlEvents.getInstance().event().setCategory("popup").setAction("location access").setLabel("Impression").setScreenName("Change Location Map Screen").send("location");
	}

	/**
	 * While the locality row is shown and still on its hint, the text fields are dimmed and
	 * covered by an overlay. Focus moves to the spinner and the keyboard is hidden. Once a
	 * locality is picked, or the row is hidden, the fields become usable again.
	 */
	private void updateLocalityVisibility() {
		if (this.rlShowLocality.getVisibility() == View.VISIBLE && this.localitySpinner.getSelectedItemPosition() == 0) {
			llTextFields.setAlpha(.5f);
			flOverlay.setVisibility(View.VISIBLE);
			localitySpinner.requestFocus();
			etAddress.clearFocus();
			etHouseNo.clearFocus();
			// The keyboard is hidden only while the activity is not finishing.
			if (!isFinishing()) {
				Util.hideKeyboard(this);
			}
		} else {
			llTextFields.setAlpha(1f);
			flOverlay.setVisibility(View.GONE);
		}
		updateSubmitButtonState();
	}

	/**
	 * Submit is enabled only when both fields are non-empty and the locality gate is open. For
	 * example, house "12" with an empty street stays disabled at alpha 0.3.
	 */
	private void updateSubmitButtonState() {
		if (StringUtils.isEmpty(this.etHouseNo.getText().toString()) || StringUtils.isEmpty(this.etAddress.getText().toString())) {
			tvBottomSubmit.setEnabled(false);
			tvBottomSubmit.setAlpha(0.3f);
		} else {
			if (this.rlShowLocality.getVisibility() == View.VISIBLE && this.localitySpinner.getSelectedItemPosition() == 0) {
				tvBottomSubmit.setEnabled(false);
				tvBottomSubmit.setAlpha(0.3f);
			} else {
				tvBottomSubmit.setEnabled(true);
				tvBottomSubmit.setAlpha(1f);
			}
		}
	}

	/**
	 * A denial immediately asks for the permission again.
	 */
	@Override
	public void onPermissionDenied(int requestCode) {
		requestLocationPermission();
	}

	@Override
	public void onLocationRequestFailed(int requestCode) {
		DialogUtil.hideProgressDialog();
	}

	@Override
	public void onLocationRequestStarted(int requestCode) {
		DialogUtil.showProgressDialog(this, false);
	}

	/**
	 * The lookup UI is reset for a GPS result: the source becomes "gps" and the move counter
	 * returns to 0. This happens even when the result is null. The counter reset makes the camera
	 * idle after the jump skip its own lookup, since moveToCurrentLocation starts one.
	 */
	@Override
	public void onLocationResult(LocationResult locationResult, int requestCode) {
		DialogUtil.hideProgressDialog();
		this.discoverySource = "gps";
		this.mapMoveCount = 0;
		if (locationResult != null) {
			if (locationResult.getLastLocation() != null) {
				this.latitude = locationResult.getLastLocation().getLatitude();
				this.longitude = locationResult.getLastLocation().getLongitude();
				moveToCurrentLocation();
			}
		}
	}

	@Override
	public void onLocationAvailabilityChanged(boolean isConnected) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		trackScreenExit(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this screen's reference to the location client held by the base activity.
		if (this.locationClient != null) {
			this.locationClient = null;
		}
	}

	/**
	 * A point with no serving store is handled exactly like a lookup error.
	 */
	public void onStoreNotFound() {
		onLocationError();
	}

	/**
	 * Marks the current point as not deliverable. The store is cleared, the failure counter grows,
	 * and confirm turns into a disabled dark button that reads "sorry, we don't deliver at this
	 * location". The manual locality list is offered only when allowed by the caller's context and
	 * the remote config.
	 */
	public void onLocationError() {
		DialogUtil.hideProgressDialog();

		try {
			// Analytics Tracking
			AnalyticsEventBuilder.newEvent("OutOfServiceArea").setScreenName("Change Location Map Screen").setCategory("out of service area").setAction("Change Location Map Screen").setLabel("Use Current Location").send();
					JFlEvents.getInstance().event().setCategory("out of service area").setAction("Change Location Map Screen").setLabel("Use Current Location").setScreenName("Change Location Map Screen").send("OutOfServiceArea");

			BaseConfigResponse config = Util.getConfigResponse(this);

			this.storeResponse = null;
			this.storeNotFoundCount++;

			this.tvConfirmLocation.setEnabled(false);
			// Full alpha while disabled, so the message is readable but cannot be tapped.
			this.tvConfirmLocation.setAlpha(1f);
			this.tvConfirmLocation.setBackground(ContextCompat.getDrawable(this, R.drawable.dom_light_black_btn_bg_36_height_without_padding));
			this.tvConfirmLocation.setText(getString(R.string.sorry_we_don_t_deliver_at_this_location));
			this.tvConfirmLocation.setAllCaps(false);
			this.rlOr.setVisibility(View.GONE);
			this.tvAddAddress.setVisibility(View.GONE);
			this.mLocationFadeLl.setVisibility(View.GONE);
			this.fetchProgressBar.setVisibility(View.GONE);

			// Callers from cart or profile, and address edits, never get the manual option.
			if (fromScreen.equalsIgnoreCase("cart") || fromScreen.equalsIgnoreCase("profile") || StringUtils.isEmpty(actionType) || actionType.equalsIgnoreCase("edit_address")) {
				this.rlOrManual.setVisibility(View.GONE);
				this.tvAddManual.setVisibility(View.GONE);
			} else if (config != null && config.isManualLocatorEnable && this.storeNotFoundCount >= config.storeNotFoundCounter) {
				this.rlOrManual.setVisibility(View.VISIBLE);
				this.tvAddManual.setVisibility(View.VISIBLE);
			} else {
				this.rlOrManual.setVisibility(View.GONE);
				this.tvAddManual.setVisibility(View.GONE);
			}

			// An open address form is closed and the location card slides back in, since the form
			// needs a valid store.
			if (this.llAddAddress.getVisibility() == View.VISIBLE) {
				cvLocation.setVisibility(View.VISIBLE);
				this.llAddAddress.setVisibility(View.GONE);
				cvLocation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_from_right));
			}
		} catch (Exception e1) {
			// If anything above throws, the manual option is hidden.
			this.rlOrManual.setVisibility(View.GONE);
			this.tvAddManual.setVisibility(View.GONE);
			e1.printStackTrace();
		}
	}

	/**
	 * Stores the serving store and the snapped coordinates and hides the lookup UI. It then
	 * updates the mix-and-match and curbside preferences and, when the location card is showing,
	 * turns confirm back on.
	 */
	public void onStoreFound(double lat, double lng, BaseStoreResponse storeResponse) {
		DialogUtil.hideProgressDialog();
		try {
			// Lat Long
			this.storeResponse = storeResponse;
			this.latitude = lat;
			this.longitude = lng;

			this.mLocationFadeLl.setVisibility(View.GONE);
			this.fetchProgressBar.setVisibility(View.GONE);

			if (this.storeResponse.data.edvMixMatch) {

				// The status becomes "Eligible" unless it is already "Shown" or "Not Shown". For
				// example, a stored "Not Eligible" from an earlier store becomes "Eligible", while
				// "Shown" is kept.
				if (!PrefsUtil.getString(this, "pref_edv_mnm_shown", "").equalsIgnoreCase("Shown") && !PrefsUtil.getString(this, "pref_edv_mnm_shown", "").equalsIgnoreCase("Not Shown")) {
					PrefsUtil.putString(this, "pref_edv_mnm_shown", "Eligible");
					JFlEvents.getInstance().userProperties().setEdvStatus("Eligible").apply();
				}
				String edvShown = PrefsUtil.getString(this, "pref_edv_mnm_shown", "");
				AnalyticsUtil.sendMixMatchStatus(this, edvShown);

				JFlEvents.getInstance().event().setAction(edvShown).setCategory("M&M " + edvShown).send("mmeligible");
			} else {
				JFlEvents.getInstance().userProperties().setEdvStatus("Not Eligible").apply();
				PrefsUtil.putString(this, "pref_edv_mnm_shown", "Not Eligible");
				AnalyticsUtil.sendMixMatchStatus(this, "Not Eligible");

				JFlEvents.getInstance().event().setAction("Not Eligible").setCategory("M&M Not Eligible").send("mmeligible");
			}

			PrefsUtil.putBoolean(this, "pref_edv_mix_match", this.storeResponse.data.edvMixMatch);
			// The curbside flag is written only when the store lists delivery types. With a null
			// or empty list, the previous value stays.
			if (this.storeResponse.data.allowedDeliveryTypeCodes != null && this.storeResponse.data.allowedDeliveryTypeCodes.size() > 0) {
				boolean curarb_order = false;
				for (String deliveryTypeCode : this.storeResponse.data.allowedDeliveryTypeCodes) {
					if (deliveryTypeCode.equalsIgnoreCase("CURB")) {
						curarb_order = true;
						break;
					}
				}
				PrefsUtil.putBoolean(this, "store_has_curbside", curarb_order);
			}
			// While the address form is open, the card is hidden. The store is still recorded, but
			// the confirm button is left as it is.
			if (this.cvLocation.getVisibility() == View.VISIBLE) {
				this.tvConfirmLocation.setEnabled(true);
				this.tvConfirmLocation.setAlpha(1f);
				this.tvConfirmLocation.setAllCaps(true);
				this.tvConfirmLocation.setBackground(ContextCompat.getDrawable(this, R.drawable.dom_green_btn_bg_36_height_without_padding));
				this.tvConfirmLocation.setText(getString(R.string.text_confirm_location));
				this.rlOrManual.setVisibility(View.GONE);
				this.tvAddManual.setVisibility(View.GONE);

				// Same caller rule as onLocationError: cart, profile and edit flows are not
				// offered the add-address option.
				if (fromScreen.equalsIgnoreCase("cart") || fromScreen.equalsIgnoreCase("profile") || StringUtils.isEmpty(actionType) || actionType.equalsIgnoreCase("edit_address")) {
					this.rlOr.setVisibility(View.GONE);
					this.tvAddAddress.setVisibility(View.GONE);
				} else {
					this.rlOr.setVisibility(View.VISIBLE);
					this.tvAddAddress.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e1) {
			// If anything above throws, the add-address option is hidden.
			this.rlOr.setVisibility(View.GONE);
			this.tvAddAddress.setVisibility(View.GONE);
			e1.printStackTrace();
		}
	}

	private void fetchCurrentLocation() {
		// Uses the location client from the base activity. The callback overrides in this class
		// ignore the request code they receive.
		LocationUtils.requestCurrentLocation(3, this.locationClient, this, this, true);
	}

	@OnClick({R.id.fl_back, R.id.tv_change_location, R.id.tv_add_address, R.id.tv_add_manual, R.id.skip_tv, R.id.tv_confirm_location, R.id.tv_bottom_submit, R.id.tv_change, R.id.fab_current_location, R.id.tag_home_ll, R.id.tag_work_ll, R.id.tag_other_ll, R.id.map_transparent, R.id.rl_show_locality})
	public void onViewClicked(View view) {
		// ButterKnife routes every listed view id here. Each case either finishes, opens another
		// screen or delegates to the confirm methods.
		switch (view.getId()) {
			case R.id.fl_back:
				trackScreenExit(false);
				finish();
				break;
			case R.id.tv_change_location:
			case R.id.tv_change:
				try {
					if (this.mapDragged) {

						AnalyticsUtil.sendDetailedEvent(this, "changeLocation", "Change Location", "Change Location", null, "yes", null, "Change Location Map Screen", MyApplication.getInstance().previousScreen);

						JFlEvents.getInstance().event().setCategory("Change Location").setAction("Change Location").setMapMoved("yes").setScreenName("Change Location Map Screen").send("changeLocation");

					} else {
						AnalyticsUtil.sendDetailedEvent(this, "changeLocation", "Change Location", "Change Location", null, "no", null, "Change Location Map Screen", MyApplication.getInstance().previousScreen);
						JFlEvents.getInstance().event().setCategory("Change Location").setAction("Change Location").setMapMoved("no").setScreenName("Change Location Map Screen").send("changeLocation");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Leaves without setting a result.
				finish();
				break;
			case R.id.tv_add_address:
				showAddAddressForm();
				try {
					AnalyticsUtil.sendEvent(this, "address", "Address", "Add New Address", null, "Change Location Map Screen", MyApplication.getInstance().previousScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JFlEvents.getInstance().event().setCategory("Address").setAction("Add New Address").setScreenName("Change Location Map Screen").send("address");
				break;
			case R.id.tv_add_manual:
				// The manual locality list opens on top, and this activity stays in the back
				// stack.
				startActivity(new Intent(DeliveryLocationMapActivity.this, SelectLocationLocalityActivity.class).putExtra("from", fromScreen));
				try {
					AnalyticsUtil.sendEvent(this, "changeLocation", "Change Location", "Click", "Select location from list", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JFlEvents.getInstance().event().setCategory("Change Location").setAction("Click").setLabel("Select location from list").setScreenName("Change Location Map Screen").send("changeLocation");
				break;
			case R.id.skip_tv:
				confirmLocation(false);
				break;
			case R.id.tv_bottom_submit:
				confirmLocation(true);
				break;
			case R.id.tv_confirm_location:
				// "edit_address" re-submits an edited address, and the two contact/profile actions
				// return the chosen point to the caller. Any other action confirms only the store
				// location, and only for callers "home" or "splash". For any other caller the tap
				// does nothing.
				try {
					if (!StringUtils.isEmpty(this.actionType)) {

						if ("edit_address".equalsIgnoreCase(this.actionType)) {
							submitEditedAddress();
						} else if ("add_address_with_contact".equalsIgnoreCase(this.actionType)
						        || "add_address_from_profile".equalsIgnoreCase(this.actionType)) {
							returnSelectedAddress();
						} else if (this.fromScreen.equalsIgnoreCase("home") || this.fromScreen.equalsIgnoreCase("splash")) {
							confirmLocation(false);
						}
					} else if (this.fromScreen.equalsIgnoreCase("home") || this.fromScreen.equalsIgnoreCase("splash")) {
						confirmLocation(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.fab_current_location:
				fetchCurrentLocation();

				try {
					AnalyticsUtil.sendEvent(this, "location", "Location", "Detect Location", "Locate Me", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JFlEvents.getInstance().event().setCategory("Location").setAction("Detect Location").setLabel("Locate Me").setScreenName("Change Location Map Screen").send("location");

				break;
			case R.id.tag_home_ll:
				selectAddressTag("Home", true);
				break;
			case R.id.tag_work_ll:
				selectAddressTag("Work", true);
				break;
			case R.id.tag_other_ll:
				selectAddressTag("Other", true);
				break;
			case R.id.map_transparent:
				Util.hideKeyboard(this);
				// Hides the keyboard overlay directly rather than waiting for the layout listener.
				mapTransparent.setVisibility(View.GONE);
				break;
			case R.id.rl_show_locality:
				// Tapping the row opens the spinner's dropdown.
				this.localitySpinner.performClick();
				break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DominosLog.log(logTag, "onRequestPermissionResult");
		// Only the answer to the request made in requestLocationPermission is handled. Only the
		// first grant result is checked, and a granted permission starts a location request right
		// away.
		if (requestCode == 34) {
			// if user interaction was interrupted, the permission request is
			// cancelled and you receive empty arrays.
			if (grantResults.length <= 0) {
				// If user interaction was interrupted, the permission request
				// is cancelled and you receive empty arrays.
				DominosLog.log(logTag, "User interaction was cancelled.");
				try {
					AnalyticsUtil.sendEvent(this, "location", "Location", "Location Permission", "Deny", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JFlEvents.getInstance().event().setCategory("Location").setAction("Location Permission").setLabel("Deny").setScreenName("Change Location Map Screen").send("location");
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				fetchCurrentLocation();
				try {
					AnalyticsUtil.sendEvent(this, "location", "Location", "Location Permission", "Allow", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JFlEvents.getInstance().event().setCategory("Location").setAction("Location Permission").setLabel("Allow").setScreenName("Change Location Map Screen").send("location");
			} else {
				try {
					AnalyticsUtil.sendEvent(this, "location", "Location", "Location Permission", "Deny", "Change Location Map Screen", MyApplication.getInstance().previousScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JFlEvents.getInstance().event().setCategory("Location").setAction("Location Permission").setLabel("Deny").setScreenName("Change Location Map Screen").send("location");
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Screen tracking runs on every resume, not only on first display.
		BaseActivity.trackScreen("Change Location Map Screen");
	}

	public void moveToCurrentLocation() {
		// Nothing happens until the map is ready or when either coordinate is zero or negative.
		// For example, 23.8 and 90.4 pass, while the 0.0 defaults do not.
		if (this.googleMap != null && this.latitude > 0 && this.longitude > 0) {
			// Zoom level 16 is used for every jump.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude), 16);
			this.googleMap.moveCamera(cameraUpdate);
			this.googleMap.stopAnimation();
			// The lookup starts here because the camera idle that follows is skipped while
			// mapMoveCount is 0.
			observeLocation();
		}
	}

	/**
	 * Updates the label on both the map card and the address form together, so they show the same
	 * text.
	 */
	public void updateLocationLabel(String label) {
		this.tvLocatioMap.setText(label);
		this.tvLocationAddress.setText(label);
	}

	/**
	 * The coordinates are replaced without moving the camera, so later confirms use the point
	 * reported by the view model.
	 */
	public void updateLocationWithLabel(double lat, double lon, String label) {
		// Lat Long
		this.tvLocatioMap.setText(label);
		this.tvLocationAddress.setText(label);
		this.latitude = lat;

		this.longitude = lon;
	}
}
