package user

import config.ConfigProvider
import kotlinx.coroutines.CoroutineScope

/**
 * The SDK's user, kept under the workspace's configuration within the SDK's scope.
 */
class UserManager(private val configProvider: ConfigProvider, private val scope: CoroutineScope)
