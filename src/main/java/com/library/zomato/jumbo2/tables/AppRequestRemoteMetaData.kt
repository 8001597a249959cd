/*
 * Holds an optional remote server name; the constructor is private, so instances come only from
 * the nested Builder's build().
 */
package com.library.zomato.jumbo2.tables

class AppRequestRemoteMetaData private constructor(
    val remoteServerName: String?,
) {

    companion object {
        const val REMOTE_SERVER_NAME = "remote_server"
    }

    data class Builder(
        var remoteServerName: String? = null,
    ) {

        /**
         * Chainable setter, since apply returns this Builder.
         */
        fun setRemoteServerName(serverName: String) = apply {
            this.remoteServerName = serverName
        }

        fun build() = AppRequestRemoteMetaData(remoteServerName)
    }
}
