/*
 * Builds an Intent that opens a route to a coordinate in the Yandex navigator app, with a signed
 * URL. The route type becomes a mode literal. The destination, mode and client id are built into
 * an unsigned URI, and an RSA signature over that URI's text is appended as a final query
 * parameter. The Intent is limited to the navigator package.
 */
package com.melnolio.delivery.services

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.melnolio.delivery.BuildConfig
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import timber.log.Timber

internal object Yandex : NavigationDelegate {

    private const val ACTION = "yandexnavi://build_route_on_map"
    private const val PACKAGE = "ru.yandex.yandexnavi"

    // Base64 PKCS#8 RSA private key used to sign navigator URLs
    private const val KEY = "YANDEX_NAVI_PRIVATE_KEY_PLACEHOLDER"

    private const val YANDEX_ROUTE_MODE = "rtt"
    private const val driveModeLiteral = "auto"
    private const val walkModeLiteral = "pd"
    private const val transitLiteral = "mt"
    private const val bicycleLiteral = "bc"
    private const val scooterLiteral = "sc"

    /**
     * Decodes the Base64 PKCS#8 key into an RSA private key and signs the UTF-8 bytes of the data
     * with SHA256withRSA. The signature is returned as Base64 with NO_WRAP, so it has no line
     * breaks. Any exception is logged and gives null.
     */
    @Throws(SecurityException::class)
    fun sha256rsa(key: String, data: String): String? {
        return try {
            val keyBytes = Base64.decode(key, Base64.DEFAULT)

            val keyFactory = KeyFactory.getInstance("RSA")
            val keySpec = PKCS8EncodedKeySpec(keyBytes)

            val signature = Signature.getInstance("SHA256withRSA")
            signature.initSign(keyFactory.generatePrivate(keySpec))
            signature.update(data.toByteArray())
            Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Timber.e("Error calculating cipher data. SIC!")
            null
        }
    }

    override fun intent(
        lat: Double,
        lng: Double,
        routeType: NavigationService.RouteType,
    ): Intent {

        // The when covers all five route types with no else branch, so adding a type requires a
        // new branch here.
        val mode = when (routeType) {
            NavigationService.RouteType.WALK -> walkModeLiteral
            NavigationService.RouteType.TRANSIT -> transitLiteral
            NavigationService.RouteType.AUTO -> driveModeLiteral
            NavigationService.RouteType.BICYCLE -> bicycleLiteral
            NavigationService.RouteType.SCOOTER -> scooterLiteral
        }

        // Coordinates are written with Double's toString, so 55.75 becomes "55.75".
        val raw = Uri.parse(ACTION).buildUpon()
            .appendQueryParameter("lat_to", "$lat")
            .appendQueryParameter("lon_to", "$lng")
            .appendQueryParameter(YANDEX_ROUTE_MODE, mode)
            .appendQueryParameter("client", BuildConfig.YandexClientId.toString())
            .build()

        val uri = raw.buildUpon()
            .appendQueryParameter("signature", sha256rsa(KEY, raw.toString()))
            .build()

        return Intent(Intent.ACTION_VIEW, uri)
            .apply { setPackage(PACKAGE) }
    }
}
