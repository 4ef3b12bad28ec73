/*
 * Gathers the field keys, data-kind codes and default values that network calls share, so every
 * request spells a field the same way. All members are compile-time constants except the base URL.
 * Its getter reads the stored user preference on each access, so a newly saved address is used on
 * the next read rather than cached.
 */
package com.telnevio.smartv3.network

import com.telnevio.smartv3.util.MyPreference

object Api {
    //请求体字段
    const val APP_NAME = "appName"
    const val APP_PLATFORM = "appPlatform"
    /**
     * The key string is androidVersion, not appVersion, so the constant name and the field it
     * holds differ.
     */
    const val APP_VERSION = "androidVersion"
    const val OSVERSION = "osVersion"
    const val PHONEMODEL = "phoneModel"
    const val PHONEOS = "phoneOs"
    const val PHONEIDENTITY = "phoneIdentity"
    const val BLE_NAME = "bleName"
    const val NAME = "name"
    const val NICK_NAME = "nickname"
    const val OPEN_ID = "openId"
    const val PROJECT_ID = "projectId"
    const val EMAIL = "email"
    const val PASSWORD = "password"
    const val VERIFY_PASSWORD = "verifyPassword"
    const val VERIFICATION_CODE = "verificationCode"
    const val VERIFICATION_TYPE = "verificationType"
    const val COUNTRY = "country"
    const val CITY = "city"
    const val AVATAR = "avatar"
    const val BIRTHDAY = "birthday"
    const val HEIGHT = "height"
    const val WEIGHT = "weight"
    const val GENDER = "gender"
    const val UNIT = "unit"
    const val CONTENT = "content"
    const val IMAGE_COUNT = "imageCount"
    const val EXTRA_INFO = "extraInfo"
    const val CONTACT_WAY = "contactWay"
    const val SETTINGS = "settings"
    const val ACCESS_TOKEN = "accessToken"
    const val USER_NAME = "userName"
    const val PAGE = "page"
    const val LIMIT = "limit"
    /**
     * Differs from NICK_NAME only by the capital N, so the two keys are not interchangeable.
     */
    const val NICK_NAME_V2 = "nickName"
    const val LANGUAGE = "language"
    const val LANGUAGE_CODE = "languageCode"
    const val LANGUAGE_PACK_VERSION = "languagePackVersion"
    const val UI_VERSION = "uiVersion"
    const val UI_PACK_VERSION = "uiPackVersion"
    /**
     * An Int default for LIMIT, not a key.
     */
    const val DEFALUT_LIMIT = 200
    const val QUERYKEY = "queryKey"
    const val PROTOTYPE = "prototype"
    /**
     * Holds devicePrototype, a separate key from PROTOTYPE's prototype.
     */
    const val PROTOTYPE2 = "devicePrototype"

    const val STOCK_ID = "stockId"
    const val MAC_ADDRESS = "macAddress"
    /**
     * The DATA_ values are numeric codes stored as strings, running from 1 to 10, rather than
     * field keys.
     */
    const val DATA_ACTIVITY = "1"
    const val DATA_BLOOD_PRESSURE = "2"
    const val DATA_HEART_RATE = "3"
    const val DATA_LOCATION = "4"
    const val DATA_SLEEP = "5"
    const val DATA_WEIGHT = "6"
    const val DATA_WORKOUT = "7"
    const val DATA_TEMPERATURE = "8"
    const val DATA_BLOOD_OXYGEN = "9"
    const val DATA_HRV = "10"
    const val FILTER = "filter"

    const val FIRMWARE_ID = "firmwareId"
    const val FIRMWARE_VERSION = "firmwareVersion"
    const val OLD_MAC_ADDRESS = "oldMacAddress"

    /**
     * Holds the bare key flag, the same string as BleFirmwareCheck.FLAG, while FIRMWARE_FLAG2
     * holds the longer firmwareFlag.
     */
    const val FIRMWARE_FLAG = "flag"
    const val FIRMWARE_FLAG2 = "firmwareFlag"
    const val STATE = "state"
    /**
     * Both short and long coordinate spellings exist, lat/lon and latitude/longitude, each as its
     * own key.
     */
    const val LAT = "lat"
    const val LON = "lon"
    const val LATITUDE = "latitude"
    const val LONGITUDE = "longitude"
    const val JOBID = "jobId"
    const val QUERY = "query"

    const val ADDRESS = "address"
    const val AGPS_TYPE = "agpsType"
    const val SERVER = "server"
    const val FONT_VERSION = "fontVersion"
    const val STYLE = "style"
    const val PLATFORM = "platform"
    const val IDENTITY = "identity"

    const val GOALSERVER = "goalServer"

    const val VERSION = "version"

    //接口地址，每次从用户配置中读取
    val BASE_URL: String
        get() = MyPreference.user.getString("API_BASE_URL")

    /**
     * The default page is 1, not 0, and the default project id is an Int, unlike the PROJECT_ID
     * key string.
     */
    const val DEFAULT_PAGE = 1
    const val DEFAULT_PROJECT_ID = 66

}
