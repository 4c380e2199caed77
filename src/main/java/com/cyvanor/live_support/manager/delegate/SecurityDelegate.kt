package com.cyvanor.live_support.manager.delegate

import com.lantarex.vncsdk.Connection
import com.lantarex.vncsdk.ImmutableDataBuffer
import com.lantarex.vncsdk.Server
import java.util.EnumSet

/**
 * Answers the server's security questions. A viewer reaches the server only through the cloud
 * listener, whose shared key already admits it, so no user name or password is asked for and an
 * admitted viewer may do everything.
 */
class SecurityDelegate {

    fun isUserNameRequired(server: Server?, connection: Connection?) = false

    fun isPasswordRequired(server: Server?, connection: Connection?) = false

    /**
     * Every caller gets exactly PERM_ALL, whatever name and password are passed, including nulls.
     */
    fun authenticateUser(server: Server?, connection: Connection?, userName: String?, password: String?): Iterable<Server.Permissions> =
        EnumSet.of(Server.Permissions.PERM_ALL)

    /**
     * Every peer is accepted; its cloud address and certificate are not read.
     */
    fun verifyPeer(server: Server?, connection: Connection?, peerCloudAddress: String?, peerCertificate: ImmutableDataBuffer?) = true
}
