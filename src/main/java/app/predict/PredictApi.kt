package app.predict

import app.predict.response.PredictResponse
import go.o_2
import pl.n_2

interface PredictApi {

    /**
     * Takes no arguments: the client's interceptor adds the query parameters and the JSON body.
     */
    @o_2("/api/public/v3/rec/set")
    fun fetchRecommendations(): n_2<PredictResponse>
}
