package app.ralvolin

import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Needs an Android context in the graph; every call builds a new driver on the same ralvolin.db
 * file.
 */
internal object DatabaseDefinition : (Scope, ParametersHolder) -> Database {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Database =
        Database(
            AndroidSqliteDriver(
                schema = Database.Schema,
                context = scope.androidContext(),
                name = "ralvolin.db",
            )
        )
}
