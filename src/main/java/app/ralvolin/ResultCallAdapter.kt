/*
 * Lets Retrofit service methods declared as Call<ApiResult<T>> return a ResultCall that wraps the
 * raw call together with the error handler. The Factory checks each return type and builds an
 * adapter whose responseType is T, so the converter decodes the body as T.
 */
package app.ralvolin

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

internal class ResultCallAdapter<D>(
    private val successType: Type,
    private val errorHandler: ApiErrorHandler
) : CallAdapter<D, Any> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<D>): Any = ResultCall(call, errorHandler)

    // Call<Result<D>> ファクトリ
    internal class Factory(
        private val errorHandler: ApiErrorHandler
    ) : CallAdapter.Factory() {

        override fun get(
            returnType: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): CallAdapter<*, *>? {
            // Returning null lets Retrofit try the next registered factory.
            if (Call::class.java != getRawType(returnType)) return null

            check(returnType is ParameterizedType) {
                "return type must be parameterized as Call<Result<Foo>> or Call<Result<out Foo>>"
            }

            // The upper bound also resolves Call<out ApiResult<T>>.
            val responseType = getParameterUpperBound(0, returnType)
            // A Call around any other type makes this null, so get returns null.
            val rawTypeOfResponse = getRawType(responseType).takeIf { it == ApiResult::class.java }

            return rawTypeOfResponse?.let {
                check(responseType is ParameterizedType) {
                    "Response must be parameterized as Result<Foo> or Result<out Foo>"
                }

                // For Call<ApiResult<User>> this is User.
                val requestValueType = getParameterUpperBound(0, responseType)
                ResultCallAdapter<Any>(requestValueType, errorHandler)
            }
        }
    }
}

internal typealias ApiResult<D> = Response<D>
