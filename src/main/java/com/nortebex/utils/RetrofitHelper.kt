package com.nortebex.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.nortebex.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.IOException

/**
 * The dictionary web API. Its base URL is the string resource dictionary_base_url.
 */
class RetrofitHelper(context: Context) {
    private val baseUrl = context.getString(R.string.dictionary_base_url)
    private val mainHandler = Handler(Looper.getMainLooper())

    interface Api {
        @GET("search/en")
        fun search(@Query("q") query: String, @Query("prefix") prefix: Boolean, @Query("offset") offset: Int): Call<ResponseBody>

        @GET("thesaurus/en/{word}")
        fun synonyms(@Path("word") word: String): Call<ResponseBody>
    }

    interface ConnectionCallBack {
        fun onSuccess(body: Response<ResponseBody>)
        fun onError(status: Int, message: String?)
    }

    fun api(): Api? {
        return Retrofit.Builder().baseUrl(baseUrl).build().create(Api::class.java)
    }

    /**
     * Runs the call and hands its response, or its failure, to the callback on the main thread.
     * A successful body is read here first, so the main thread does no network reads. A call
     * cancelled on the main thread before its response is handed over reports no success.
     */
    fun callApi(call: Call<ResponseBody>, callBack: ConnectionCallBack) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    val body = response.body()
                    val read = if (body == null) response else
                        Response.success(ResponseBody.create(body.contentType(), body.bytes()), response.raw())
                    mainHandler.post { if (!call.isCanceled) callBack.onSuccess(read) }
                } catch (e: IOException) {
                    onFailure(call, e)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mainHandler.post { callBack.onError(-1, t.message) }
            }
        })
    }
}
