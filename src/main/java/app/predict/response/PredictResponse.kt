package app.predict.response

import com.google.gson.annotations.SerializedName
import com.lordevio.core.data.predict.entity.Placement

/**
 * The answer of the recommendations request: the placements with their offers, or an error.
 */
data class PredictResponse(
    @SerializedName("placements") val placements: List<Placement>?,
    @SerializedName("error") val error: String?
)
