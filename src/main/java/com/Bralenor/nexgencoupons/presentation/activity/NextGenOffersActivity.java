/*
 * Shows the cart's offers as rows and hands the chosen coupon's result back to the screen that
 * opened it. onCreate subscribes to the view model's live data before it asks for the offers, so
 * every answer reaches the screen. Each offer-modules answer rebuilds the rows, while messages,
 * server errors and network errors all share one text view. A row's apply button passes its code
 * to the view model's check, and the payment-option signal ends the activity with its result.
 */
package com.Bralenor.nexgencoupons.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.Bralenor.R;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.nexgencoupons.data.models.GenericOfferModuleData;
import com.Bralenor.nexgencoupons.data.models.NextGenOfferModuleData;
import com.Bralenor.nexgencoupons.data.models.NextGenOffersData;
import com.Bralenor.nexgencoupons.data.models.OfferData;
import com.Bralenor.nexgencoupons.domain.repository.NextGenCouponsRepository;
import com.Bralenor.nexgencoupons.domain.usecase.ExclusiveCouponUseCase;
import com.Bralenor.nexgencoupons.domain.usecase.NextGenCouponsLocalUseCase;
import com.Bralenor.nexgencoupons.presentation.viewmodel.NextGenCouponViewModel;
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase;
import com.Bralenor.nextGenCart.domain.InsertCartItemInDbUsingCartResponseUseCase;
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase;
import com.Bralenor.nextGenCart.repository.CartRepository;

import java.util.List;

/**
 * The coupons screen the cart opens for next-generation offers (extras is_from_cart, cart_response,
 * ngc_source): NextGenCouponViewModel's offers for the cart, each with its apply button. A code that
 * applies closes the screen with the cart's coupon result (request_code 13, the coupon's payment
 * option); one that does not shows why (the items it needs).
 */
public class NextGenOffersActivity extends AppCompatActivity {

    private NextGenCouponViewModel viewModel;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_gen_offers);
        setTitle(R.string.title_next_gen_offers);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_next_gen_offers);
        message = findViewById(R.id.next_gen_offers_message);
        ViewGroup list = findViewById(R.id.next_gen_offers_list);

        // factory() supplies the constructor arguments, and ViewModelProvider keeps the same view
        // model for this activity across configuration changes.
        viewModel = new ViewModelProvider(this, factory()).get(NextGenCouponViewModel.class);
        // The flag is false when the extra is missing.
        viewModel.getParams().setFromCart(getIntent().getBooleanExtra("is_from_cart", false));

        // Observers are attached before getAllNexGenOffers below, so the first answer is shown;
        // LiveData also gives its last value to a new observer, for example after rotation.
        viewModel.getOfferModulesLiveData().observe(this, modules -> showOffers(list, modules));
        viewModel.getMessageLiveData().observe(this, this::showMessage);
        viewModel.getErrorLiveData().observe(this, this::showError);
        // Network errors use the same display as server errors: displayMsg if there is one, else
        // the generic string.
        viewModel.getNetworkErrorLiveData().observe(this, this::showError);
        // Set once a code applied (the coupon's payment option, or none).
        viewModel.getPaymentOptionsLiveData().observe(this, option -> {
            // A null option still finishes with RESULT_OK; only the selected_payment_option extra
            // is left out.
            Intent result = new Intent().putExtra("request_code", 13);
            if (option != null) result.putExtra("selected_payment_option", option);
            setResult(RESULT_OK, result);
            finish();
        });
        viewModel.getAllNexGenOffers();
    }

    public NextGenCouponViewModel getViewModel() {
        return viewModel;
    }

    private void showOffers(ViewGroup list, List<NextGenOfferModuleData> modules) {
        // Each emission replaces the earlier rows instead of adding to them.
        list.removeAllViews();
        for (NextGenOfferModuleData module : modules) {
            // Only modules holding GenericOfferModuleData produce rows; any other module data is
            // skipped.
            if (!(module.getData() instanceof GenericOfferModuleData)) continue;
            for (NextGenOffersData offer : ((GenericOfferModuleData) module.getData()).getList()) {
                OfferData data = offer.getOfferData();
                // Inflated against the list without attaching, so the row gets the list's layout
                // params; addView attaches it below.
                View row = LayoutInflater.from(this).inflate(R.layout.item_next_gen_offer, list, false);
                ((TextView) row.findViewById(R.id.next_gen_offer_code)).setText(data.getCouponCode());
                ((TextView) row.findViewById(R.id.next_gen_offer_title)).setText(data.getTitle());
                ((TextView) row.findViewById(R.id.next_gen_offer_description)).setText(data.getDescription());
                row.findViewById(R.id.next_gen_offer_apply).setOnClickListener(v -> {
                    // Hides any earlier message, so an old error does not stay on screen during
                    // the new check.
                    message.setVisibility(View.GONE);
                    viewModel.validateManualCouponCode(data.getCouponCode());
                });
                list.addView(row);
            }
        }
        // Example: two modules whose lists are both empty leave no child, so the "none" text is
        // shown.
        if (list.getChildCount() == 0) showMessage(getString(R.string.next_gen_offers_none));
    }

    private void showError(ErrorResponseModel error) {
        showMessage(error != null && error.displayMsg != null ? error.displayMsg : getString(R.string.next_gen_offers_error));
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /** The view model and what it takes, one cart repository shared by all. */
    private ViewModelProvider.Factory factory() {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The provider calls create only when no view model exists yet for this activity,
                // so these objects are built once per view model.
                CartRepository cartRepository = new CartRepository();
                NextGenCouponsRepository repository = new NextGenCouponsRepository();
                // The cast is unchecked: create returns a NextGenCouponViewModel whatever class is
                // asked for, and the only get call asks for that class.
                return (T) new NextGenCouponViewModel(cartRepository, new PrepareCartItemsRequestUseCase(),
                        new InsertCartItemInDbUsingCartResponseUseCase(), new NextGenCouponsLocalUseCase(repository, cartRepository),
                        repository, new ExclusiveCouponUseCase(), new AppliedPromoUseCase(cartRepository));
            }
        };
    }
}
