/*
 * Forwards each pick-up request to PickUpLocationListRepository and returns its ApiResponse
 * unchanged, with the URL and headers built by the caller. A caller may pass in another repository
 * in place of the default one.
 */
package com.Bralenor.activity.location.domain.usecase

import com.Bralenor.models.BaseCityResponse
import com.Bralenor.models.BasePickUpStoreResponse
import com.Bralenor.models.PickUpStoreResponse
import com.Bralenor.repository.PickUpLocationListRepository
import com.Bralenor.rest.ApiResponse

/** The pick-up screens' network calls: pick-up stores near a point or of a city, a curbside station's store, the cities. */
class PickUpLocationNetworkUseCase(
    private val repository: PickUpLocationListRepository = PickUpLocationListRepository(),
) {
    fun getPickUpStoreList(headers: Map<String, String>, url: String): ApiResponse<BasePickUpStoreResponse> =
        repository.getPickUpStores(headers, url)

    /**
     * Makes the same repository call as getPickUpStoreList; the city reaches the server only
     * through the URL.
     */
    fun getStoreListCityWise(headers: Map<String, String>, url: String): ApiResponse<BasePickUpStoreResponse> =
        repository.getPickUpStores(headers, url)

    /**
     * Takes url before headers, unlike the other methods, and hands them to the repository the
     * other way round.
     */
    fun getCurbsideStoreDetails(url: String, headers: Map<String, String>): ApiResponse<PickUpStoreResponse> =
        repository.getPickUpStore(headers, url)

    fun getCityList(headers: Map<String, String>, url: String): ApiResponse<BaseCityResponse> =
        repository.getCities(headers, url)
}
