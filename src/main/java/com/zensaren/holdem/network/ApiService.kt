package com.zensaren.holdem.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's backend calls: each posts a JSON map and returns the server's JSON answer. */
interface ApiService {
    /** {mobile} */
    @POST("api/get_wallet_balance")
    suspend fun getWalletBalance(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<WalletBalanceResponse>

    /** {mobile, game_name, game_type, amount, session, open_digit|close_digit|open_panna|close_panna}; answer {success, message} */
    @POST("api/place_bid")
    suspend fun placeBid(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** {mobile, game_name, bids: [bid maps as for placeBid, without mobile/game_name]}; used by BidBatchApi */
    @POST("api/place_bids_batch")
    suspend fun placeBidsBatch(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** {} */
    @POST("api/get_contact")
    suspend fun getContact(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ContactResponse>

    /** {market_type} */
    @POST("api/get_games")
    suspend fun getGames(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<GamesResponse>

    /** {} */
    @POST("api/get_withdraw_status")
    suspend fun getWithdrawStatus(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<WithdrawStatusResponse>

    /** {mobile, date} */
    @POST("api/get_win_loss_history")
    suspend fun getWinLossHistory(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<WinLossResponse>

    /** {mobile} */
    @POST("api/get_wallet_history")
    suspend fun getWalletHistory(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<WalletHistoryResponse>

    /** {limit} */
    @POST("api/get_results")
    suspend fun getResults(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ResultsResponse>

    /** {user_id, last_seen_id} */
    @POST("api/get_notifications")
    suspend fun getNotifications(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<NotificationsResponse>

    /** {mobile, date} */
    @POST("api/get_bid_history")
    suspend fun getBidHistory(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BidHistoryResponse>

    /** {user_id, current_password, new_password} */
    @POST("api/change_password")
    suspend fun changePassword(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BasicResponse>

    /** {} */
    @POST("api/get_settings")
    suspend fun getSettings(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<SettingsResponse>

    /** {mobile}; sends a one-time login code to the mobile */
    @POST("api/send_otp")
    suspend fun sendOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BasicResponse>

    /** {mobile, otp}; signs in with the code that send_otp sent */
    @POST("api/verify_otp")
    suspend fun verifyOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<AuthResponse>

    /** {mobile, password} */
    @POST("api/login")
    suspend fun login(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<AuthResponse>

    /** {name, mobile, pin, fcm_token}; registers the user and signs them in */
    @POST("api/signup")
    suspend fun signup(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<AuthResponse>

    /** {}; the newest app release */
    @POST("api/get_app_version")
    suspend fun getAppVersion(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<AppVersionResponse>

    /** {}; the payouts and the note of the rules dialog */
    @POST("api/get_rules")
    suspend fun getRules(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<RulesResponse>

    /** {}; the app settings, read for the betting limits */
    @POST("api/get_settings")
    suspend fun getBetSettings(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BetSettingsResponse>

    /** {}; the deposit limits and the UPI account that receives deposits, from the app settings */
    @POST("api/get_settings")
    suspend fun getDepositSettings(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<DepositSettingsResponse>

    /** {mobile, amount, transaction_id}: a UPI payment that the UPI app reported as paid */
    @POST("api/add_deposit")
    suspend fun addDeposit(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BasicResponse>

    /** {mobile, amount, payment_method, payment_details} */
    @POST("api/withdraw_request")
    suspend fun withdrawRequest(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BasicResponse>

    /** {mobile} */
    @POST("api/get_bank_details")
    suspend fun getBankDetails(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BankDetailsResponse>

    /** {mobile, account_holder, account_number, ifsc, bank_name, branch} */
    @POST("api/save_bank_details")
    suspend fun saveBankDetails(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BasicResponse>

    /** {mobile} */
    @POST("api/get_user_info")
    suspend fun getUserInfo(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<UserInfoResponse>

    /** {mobile, date: "yyyy-MM-dd"}; the wallet movements (bids, wins, deposits, ...) of that day */
    @POST("api/get_passbook")
    suspend fun getPassbook(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<PassbookResponse>

    /** {user_id, last_seen_id}; same call as getNotifications, read for its list of notifications */
    @POST("api/get_notifications")
    suspend fun getNotificationList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<NotificationListResponse>

    /** {} */
    @POST("api/get_notice_board")
    suspend fun getNoticeBoard(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<NoticeBoardResponse>

    /** {market_type: "Market" | "Starline" | "Gali Disawar"}, or {} for every market type */
    @POST("api/get_game_rates")
    suspend fun getGameRates(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<GameRatesResponse>

    /** {mobile, name}: a new profile name */
    @POST("api/update_profile")
    suspend fun updateProfile(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BasicResponse>

    /** {mobile}: the changes of the saved bank details, newest first */
    @POST("api/get_bank_history")
    suspend fun getBankHistory(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<BankHistoryResponse>
}
