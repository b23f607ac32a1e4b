package com.Bralenor.nextGenCart.presentation

/**
 * Coroutine to retrieve and set current location data from repository to ViewModel state.
 * Fetches and sets latitude, longitude, and formatted address.
 *
 * @param viewModel NextGenCartViewModel instance
 */
internal class SetLocationDataCoroutine(
    private val viewModel: NextGenCartViewModel,
) {
    /**
     * Suspends to retrieve location data from repository and set in current location response model.
     */
    suspend fun run() {
            // The three fields are written in place on whatever getCurrentLocation() returns, one
            // fetch at a time, so a failure partway leaves the earlier fields already updated.
            viewModel.currentLocation.latitude = viewModel.addressRepository.fetchLatitude().toDouble()
        viewModel.currentLocation.longitude = viewModel.addressRepository.fetchLongitude().toDouble()
        viewModel.currentLocation.formattedAddress = viewModel.addressRepository.fetchFormattedAddress()
    }
}
