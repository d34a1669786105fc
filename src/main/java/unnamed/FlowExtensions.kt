package unnamed

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.transform

/**
 * Passes on the values of Some items and drops every None, like the Rx filterSome of koptional.
 */
fun <T : Any> Flow<Optional<T>>.filterSome(): Flow<T> = transform { if (it is Some) emit(it.value) }

/**
 * Narrows a flow to the type its collector expects: values of type [R] are passed on and any
 * other value is dropped, so a flow run only for its side effects (or one that emits nothing) can
 * be merged into a typed result flow.
 */
inline fun <reified R> Flow<*>.toTypedFlow(): Flow<R> = filterIsInstance<R>()
