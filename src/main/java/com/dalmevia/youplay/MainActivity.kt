/*
 * Hosts the app's single web view screen: it starts on a fixed home page and loads video links
 * that arrive from shared text, view intents, the clipboard and the menus, once they pass a check
 * for an http(s) scheme and one of four configured host strings. The drawer and the options menu
 * both call the same helpers. Each helper first asks isSignInPage and, while the sign-in page is
 * showing, opens the shared skipSignIn dialog with a listener for that action instead of acting.
 * Every page load ends in showInterstitialIfDue, which shares dated preference keys with
 * showBannerAd and onRewarded to decide whether ads load. The lifecycle callbacks post and cancel
 * one notification, id 1 on channel "1", so at most one is visible.
 */
package com.dalmevia.youplay

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import app.ui.AdRemovedConfirmListener
import app.ui.BannerAdListener
import app.ui.ExitNeutralListener
import app.ui.FirstTimeConfirmListener
import app.ui.ForwardClickListener
import app.ui.ForwardLongClickListener
import app.ui.InterstitialAdListener
import app.ui.LogoAnimationListener
import app.ui.MainWebViewClient
import app.ui.NoOpClickListener
import app.ui.PhoneStateReceiver
import app.ui.RefreshListener
import app.ui.RemoveAdsListener
import app.ui.SkipSignInHomeListener
import app.ui.SkipSignInOpenListener
import app.ui.SkipSignInPasteListener
import app.ui.SkipSignInShareListener
import app.ui.SocialLinkListener
import app.ui.SupportReasonListener
import app.ui.ViewId
import app.ui.WebDownloadListener
import app.ui.WifiSettingsListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import unnamed.ExitDialogAction
import unnamed.NoNetworkAction
import unnamed.PermissionDeniedAction
import unnamed.WebViewWarningAction

import java.util.Calendar

/**
 * The activity is its own drawer listener and its own rewarded video listener, so navigation picks
 * and rewarded ad events all arrive at methods of this class.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, RewardedVideoAdListener {
    /**
     * Ad variables
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Loaded on demand by loadRewardedVideoAd and shown as soon as onRewardedVideoAdLoaded fires.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd

    /**
     * Both rewarded callbacks, loaded and failed, cancel this dialog, so it must be assigned
     * before loadRewardedVideoAd runs; reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var removeNow: ProgressDialog
    lateinit var showingAd: ProgressDialog

    /**
     * While true, onPause posts no notification at all.
     */
    var paused = false

    /**
     * Decides which notification onPause posts: the paused one when true, the running one when
     * false.
     */
    var musicPlaying = false
    var readPhoneAllowed = false

    /**
     * One builder is reused by every sign-in guard. Each guard sets its own positive listener just
     * before show, so the dialog always carries the listener of the action that opened it.
     */
    lateinit var skipSignIn: AlertDialog.Builder

    /**
     * handleIntent does nothing until this is true, so intents that arrive earlier are dropped,
     * not queued.
     */
    var ready = false
    var adsEnabled = true
    var logoAnimationEnabled = true
    var signedIn = false
    var shouldClearHistory = false

    /**
     * Dispatches drawer picks to the shared helpers. The drawer is closed for every item, and
     * returning true shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home -> loadHomePage()

            R.id.open -> {
                // The url is null until a page has started loading, and then nothing is opened.
                val url = findViewById<WebView>(ViewId.webView).url
                url?.let { openUrl(it) }
            }

            R.id.refresh -> reloadPage()

            R.id.remove_ad -> {
                // Every ad preference in this class lives in this one private file, so
                // RemoveAdsListener works on the same keys that onRewarded writes.
                val sharedPreferences = getSharedPreferences("com.dalmevia.youplay", Context.MODE_PRIVATE)
                val removeAdsDialog = AlertDialog.Builder(this)
                with(removeAdsDialog) {
                    setTitle(R.string.remove_ads_title)
                    setItems(R.array.remove_ads, RemoveAdsListener(this@MainActivity, sharedPreferences))
                    setCancelable(true)
                    show()
                }
            }

            R.id.share -> shareApp()

            R.id.support -> showSupportDialog()

            R.id.about -> {
                val aboutDialog = AlertDialog.Builder(this)

                with(aboutDialog) {
                    setTitle(R.string.ourLinks)
                    setItems(R.array.about_socials, SocialLinkListener(this@MainActivity))

                    show()
                }
            }

            R.id.open_youLink -> {
                openClipboardLink()
            }

            R.id.policy -> {
                // Opens the policy page in whatever app handles view intents for its scheme.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url)))
                startActivity(intent)
            }

            R.id.exit -> confirmExit(false)
        }

        (findViewById<DrawerLayout>(ViewId.drawer_layout)).closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * Accepts a link from two intent shapes: a view intent carries it as data, and a share intent
     * carries it as EXTRA_TEXT. The shared-text path checks for an already open page before it
     * validates. It also requires the https or http string somewhere in the text. The data path
     * validates first and checks only the parsed scheme.
     */
    fun handleIntent(intent: Intent?) {
        if (ready) {
            val data = intent!!.data
            if (data == null) {
                // A share without text returns without any message.
                val url = intent.getStringExtra(Intent.EXTRA_TEXT) ?: return

                // Before the first page the web view url is null, and a null receiver compares
                // unequal to the text, so the link goes on to validation.
                if ((!(findViewById<WebView>(ViewId.webView)).url.equals(url))) {

                    // Both tests must pass. For example, a shared "youtu.be/abc" has no parseable
                    // scheme, so isWebLink returns false and the dialog shows.
                    if (!isWebLink(url) || !(url.contains(getString(R.string.https)) || url.contains(getString(R.string.http)))) {
                        AlertDialog.Builder(this).apply {
                            setTitle(getString(R.string.no_youtube_link))
                            setMessage(getString(R.string.only_youtube_links))
                            setPositiveButton(R.string.ok, NoOpClickListener.INSTANCE)
                            show()
                        }
                        return
                    }

                    // The host test is a substring match against the four configured host strings,
                    // so a link passes if any of them appears anywhere in it.
                    if (!(url.contains(getString(R.string.youtube_com)) || url.contains(getString(R.string.yt_com)) ||
                                    url.contains(getString(R.string.m_yt_com)) || url.contains(getString(R.string.yt_be)))) {
                        AlertDialog.Builder(this).apply {
                            setTitle(getString(R.string.no_youtube_link))
                            setMessage(getString(R.string.only_youtube_links))
                            setPositiveButton(R.string.ok, NoOpClickListener.INSTANCE)
                            show()
                        }
                        return
                    }

                    findViewById<WebView>(ViewId.webView).loadUrl(url)
                    // Every accepted link also counts as a page load for the interstitial
                    // schedule.
                    showInterstitialIfDue()

                } else {

                    Toast.makeText(this, R.string.already_open, Toast.LENGTH_LONG).show()

                }

            } else {

                // The data Uri is turned back into a string, so the same substring checks apply to
                // it.
                val url = data.toString()

                if (!isWebLink(url)) {
                    AlertDialog.Builder(this).apply {
                        setTitle(getString(R.string.no_youtube_link))
                        setMessage(getString(R.string.only_youtube_links))
                        setPositiveButton(R.string.ok, NoOpClickListener.INSTANCE)
                        show()
                    }
                    return
                }

                if (!(url.contains(getString(R.string.youtube_com)) || url.contains(getString(R.string.yt_com)) ||
                                url.contains(getString(R.string.m_yt_com)) || url.contains(getString(R.string.yt_be)))) {
                    AlertDialog.Builder(this).apply {
                        setTitle(getString(R.string.no_youtube_link))
                        setMessage(getString(R.string.only_youtube_links))
                        setPositiveButton(R.string.ok, NoOpClickListener.INSTANCE)
                        show()
                    }
                    return
                }

                // Only a link that has passed both checks reaches this comparison, unlike the
                // shared-text path.
                if ((!(findViewById<WebView>(ViewId.webView)).url.equals(url))) {

                    findViewById<WebView>(ViewId.webView).loadUrl(url)
                    showInterstitialIfDue()

                } else {

                    Toast.makeText(this, R.string.already_open, Toast.LENGTH_LONG).show()

                }
            }
        }
    }

    /**
     * The order matters here. initWebView may call showInterstitialIfDue, which reads
     * mInterstitialAd, so the interstitial must be created first. initWebView also registers
     * phoneStateReceiver, which onDestroy later unregisters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById<Toolbar>(ViewId.toolbar))

        // The notifications are posted on channel "1", which has to exist from Android 8 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }

        // The ad SDK is started with the app id before any ad view or ad object is used.
        val adId = getString(R.string.ad_id)
        MobileAds.initialize(this, adId)

        val adView: AdView = findViewById(ViewId.adView)
        adView.adListener = BannerAdListener(this)

        // Only created and configured here. Loads are requested by showInterstitialIfDue, and the
        // ad events go to InterstitialAdListener.
        mInterstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(R.string.inter_ad)
            adListener = InterstitialAdListener(this@MainActivity)
        }

        // setRewardedVideoAdListener routes load, failure and reward events back into the
        // callbacks of this class.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.setRewardedVideoAdListener(this)

        // Sets up the web view and the start-up visibility, and on a returning start loads the
        // home page. The client and the other listeners are attached after this call.
        initWebView()
        (findViewById<WebView>(ViewId.webView)).webViewClient = MainWebViewClient(this)

        (findViewById<FloatingActionButton>(ViewId.next)).setOnClickListener(ForwardClickListener(this))

        (findViewById<FloatingActionButton>(ViewId.next)).setOnLongClickListener(ForwardLongClickListener(this))

        (findViewById<WebView>(ViewId.webView)).setDownloadListener(WebDownloadListener(this))

        (findViewById<SwipeRefreshLayout>(ViewId.refresh)).setOnRefreshListener(RefreshListener(this))

        // Links the drawer to the toolbar's navigation icon. syncState makes the icon match the
        // drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(ViewId.drawer_layout), findViewById<Toolbar>(ViewId.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        (findViewById<DrawerLayout>(ViewId.drawer_layout)).addDrawerListener(toggle)
        toggle.syncState()

        val navigationView: NavigationView = findViewById(ViewId.nav_view)
        // Drawer picks arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)

        return true
    }

    /**
     * Handles the toolbar items with the same helpers as the drawer. Even for handled items it
     * returns the result from super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.open_youLink -> {
                openClipboardLink()
            }

            R.id.home -> loadHomePage()

            R.id.open -> {
                val url = (findViewById<WebView>(ViewId.webView)).url
                url?.let { openUrl(it) }
            }

            R.id.share -> shareApp()

            R.id.refresh -> reloadPage()

            R.id.support -> showSupportDialog()

            R.id.exit -> {
                confirmExit(false)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs every time the activity leaves the foreground, unless paused is set. With musicPlaying
     * it posts the paused notification, which also pauses the web view. Otherwise it posts a
     * running notification whose tap brings the activity back.
     */
    override fun onPause() {
        super.onPause()
        if (!paused) {
            if (musicPlaying) {

                showPauseNotification()

            } else {


                // Channel "1" is created in onCreate. Id 1 is the same one that onResume and both
                // show*Notification methods cancel, so each post replaces the last.
                val builder = NotificationCompat.Builder(this, "1")
                val mIntent = intent
                // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
                // its extras from the activity's current intent.
                val mPendingIntentAndroid5 = PendingIntent.getActivity(
                        applicationContext, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                with(builder) {
                    setSmallIcon(R.drawable.ic_youplay_noti_icon)
                    setColor(resources.getColor(R.color.colorAccent))
                    setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
                    setContentTitle(getString(R.string.app_name))
                    val url = (findViewById<WebView>(ViewId.webView)).url
                    // For example, a url containing "watch" shows the page title; any other url,
                    // or a null one, shows the running text.
                    setContentText(if (url != null && url.contains("watch")) {
                        (findViewById<WebView>(ViewId.webView)).title
                    } else {
                        getString(R.string.youplay_run)
                    })
                    // Priority 0 is the default notification priority.
                    setPriority(0)
                    setContentIntent(mPendingIntentAndroid5)
                }

                val notificationManagerCompat = NotificationManagerCompat.from(this)
                notificationManagerCompat.notify(1, builder.build())

            }
        }
    }

    /**
     * Ignores the request code and the results array and checks READ_PHONE_STATE again. The dialog
     * appears only while the permission is still not granted, and it cannot be cancelled, so one
     * of its two buttons must be pressed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.perms_denied_title))
                setMessage(getString(R.string.permis_denied_msg))
                setPositiveButton(R.string.yes, PermissionDeniedAction(0, this@MainActivity))
                setNegativeButton(R.string.no, PermissionDeniedAction(1, this@MainActivity))
                setCancelable(false)
                show()
            }

        }
    }

    /**
     * Built when the activity object is built, holding a reference to it. It is registered at the
     * end of initWebView and unregistered in onDestroy.
     */
    val phoneStateReceiver: BroadcastReceiver = PhoneStateReceiver(this)

    /**
     * Cancels the current notification, pauses the web view, shows a toast on watch pages, and
     * then posts a notification with paused text.
     */
    fun showPauseNotification() {
        val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1)
        (findViewById<WebView>(ViewId.webView)).onPause()

        (findViewById<WebView>(ViewId.webView)).url?.let {
            if (it.contains("watch")) {
                Toast.makeText(applicationContext, R.string.music_pause, Toast.LENGTH_SHORT).show()
            }
        }

        val builder = NotificationCompat.Builder(this, "1")
        val mIntent = intent
        val mPendingIntentAndroid5 = PendingIntent.getActivity(
                applicationContext, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        with(builder) {
            setSmallIcon(R.drawable.ic_youplay_noti_icon)
            setColor(resources.getColor(R.color.colorAccent))
            setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
            setContentTitle(getString(R.string.app_name))
            // A null url and a non-watch url both lead to the generic paused text; only a url
            // containing "watch" gets the music text.
            setContentText((findViewById<WebView>(ViewId.webView)).url?.let {
                if (it.contains("watch")) {
                    getString(R.string.music_pause)
                } else {
                    getString(R.string.youplay_pause)
                }
            } ?: getString(R.string.youplay_pause))
            setPriority(0)
            setContentIntent(mPendingIntentAndroid5)
        }

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        notificationManagerCompat.notify(1, builder.build())
    }

    /**
     * The reverse of showPauseNotification. It resumes the web view, shows a toast on watch pages
     * and posts the same running notification that onPause builds.
     */
    fun showResumeNotification() {
        val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1)
        (findViewById<WebView>(ViewId.webView)).onResume()

        (findViewById<WebView>(ViewId.webView)).url?.let {
            if (it.contains("watch")) {
                Toast.makeText(applicationContext, R.string.music_resume, Toast.LENGTH_SHORT).show()
            }
        }

        val builder = NotificationCompat.Builder(this, "1")
        val mIntent = intent
        val mPendingIntentAndroid5 = PendingIntent.getActivity(
                applicationContext, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        with(builder) {
            setSmallIcon(R.drawable.ic_youplay_noti_icon)
            setColor(resources.getColor(R.color.colorAccent))
            setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
            setContentTitle(getString(R.string.app_name))
            val url = (findViewById<WebView>(ViewId.webView)).url
            setContentText(if (url != null && url.contains("watch")) {
                (findViewById<WebView>(ViewId.webView)).title
            } else {
                getString(R.string.youplay_run)
            })
            setPriority(0)
            setContentIntent(mPendingIntentAndroid5)
        }

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        notificationManagerCompat.notify(1, builder.build())
    }

    /**
     * The outcome arrives in onRewardedVideoAdLoaded, which shows the ad, or in
     * onRewardedVideoAdFailedToLoad.
     */
    fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad), AdRequest.Builder().build())
    }

    /**
     * Plays the splash animation on the logo while it is enabled
     */
    fun animateLogo() {
        if (logoAnimationEnabled) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim)
            (findViewById<ImageView>(ViewId.youplay_logo)).startAnimation(animation)
            animation.setAnimationListener(LogoAnimationListener(this))
        }
    }

    /**
     * Hides both the refresh layout and the web view behind a dialog that cannot be cancelled, so
     * the user must choose retry, close or Wi-Fi settings.
     */
    fun showNoNetworkDialog() {
        (findViewById<SwipeRefreshLayout>(ViewId.refresh)).visibility = View.INVISIBLE
        (findViewById<WebView>(ViewId.webView)).visibility = View.INVISIBLE
        AlertDialog.Builder(this).apply {
            setTitle(R.string.noNetTitle)
            setMessage(R.string.noNetMsg)
            setPositiveButton(R.string.retry, NoNetworkAction(0, this@MainActivity))
            setNegativeButton(R.string.close, NoNetworkAction(1, this@MainActivity))
            // The Wi-Fi listener receives this builder as well as the activity.
            setNeutralButton(R.string.open_wifi, WifiSettingsListener(this@MainActivity, this))
            setCancelable(false)
            show()
        }
    }

    /**
     * Shares a text made of the download line, the app link, the check-this line and the current
     * page url, each separated by the space string. On the sign-in page it asks through skipSignIn
     * instead.
     */
    fun shareApp() {

        if (isSignInPage()) {
            skipSignIn.apply {
                setPositiveButton(R.string.yes,
                        SkipSignInShareListener(this@MainActivity))

                setNegativeButton(R.string.no,
                        NoOpClickListener.INSTANCE)

                show()
            }
        } else {
            val textMessage = getString(R.string.app_download) + getString(R.string.space) +
                    getString(R.string.app_link) + getString(R.string.space) + getString(R.string.check_this) +
                    getString(R.string.space) + (findViewById<WebView>(ViewId.webView)).url

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = getString(R.string.text_plain)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, textMessage)
            try {
                startActivity(sharingIntent)
            } catch (e: ActivityNotFoundException) {
                AlertDialog.Builder(this).apply {
                    setMessage(R.string.no_messenger)
                    setPositiveButton(R.string.ok,
                            NoOpClickListener.INSTANCE)
                    setCancelable(false)
                    show()
                }
            }
        }
    }

    /**
     * Called when the rewarded video grants its reward; stores today's date so ads stay removed
     */
    override fun onRewarded(rewardItem: RewardItem?) {
        val sharedPreferences = getSharedPreferences("com.dalmevia.youplay", Context.MODE_PRIVATE)
        val calendar = Calendar.getInstance()
        val date = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, so 1 is added to store months as 1 to 12, the same form
        // the ad checks compare against.
        val month = 1 + calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        // The same day is written to both the banner and the interstitial keys. showBannerAd then
        // keeps the banner hidden while every stored part is at least today's, and
        // showInterstitialIfDue loads nothing while no stored part is below today's.
        sharedPreferences.edit()
                .putInt("ban_date", date).putInt("ban_month", month).putInt("ban_year", year)
                .putInt("inter_date", date).putInt("inter_month", month).putInt("inter_year", year)
                .putBoolean("is_ads_removed", true).apply()

        val removeDoneDialog = AlertDialog.Builder(this)
        with(removeDoneDialog) {
            setMessage(getString(R.string.ad_removed_msg))
            setPositiveButton(R.string.ok, AdRemovedConfirmListener(this@MainActivity))
            setCancelable(false)
            show()
        }
    }

    /**
     * Opens watch links in the YouTube app, other links in an external viewer
     */
    fun openUrl(url: String) {
        if (isSignInPage()) {
            skipSignIn.apply {
                setPositiveButton(R.string.yes,
                        SkipSignInOpenListener(this@MainActivity))

                setNegativeButton(R.string.no,
                        NoOpClickListener.INSTANCE)

                show()
            }
        } else {

            if (url.contains("https://m.youtube.com/watch?v=")) {

                val u = url.replace("https://m.youtube.com/watch?v=", "")
                // The web view is paused before leaving, so playback in the page stops while the
                // other app is in front.
                findViewById<WebView>(ViewId.webView).onPause()
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://$u")))
                } catch (e: ActivityNotFoundException) {
                    findViewById<WebView>(ViewId.webView).onPause()
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }

            } else {

                findViewById<WebView>(ViewId.webView).onPause()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

    /**
     * On the sign-in page it offers skip, no and exit. Otherwise it asks to confirm the exit. With
     * openAd the dialog cannot be cancelled and "no" goes to ExitDialogAction(2); without it "no"
     * does nothing and the dialog can be cancelled.
     */
    fun confirmExit(openAd: Boolean) {

        if (isSignInPage()) {

            val exitDialog = AlertDialog.Builder(this).apply {
                setTitle(R.string.skip)
                setMessage(R.string.skip_msg)
                setPositiveButton(R.string.yes, ExitDialogAction(0, this@MainActivity))
                setNegativeButton(R.string.no, NoOpClickListener.INSTANCE)
                setNeutralButton(R.string.exit, ExitNeutralListener(this@MainActivity))
                setCancelable(false)
            }
            exitDialog.show()
        } else {

            val exitDialog = AlertDialog.Builder(this).apply {
                setTitle(R.string.exit_title)
                setMessage(R.string.exit_msg)
                setPositiveButton(R.string.yes, ExitDialogAction(1, this@MainActivity))

                if (openAd) {
                    setNegativeButton(R.string.no, ExitDialogAction(2, this@MainActivity))
                    setCancelable(false)
                } else {
                    setNegativeButton(R.string.no, NoOpClickListener.INSTANCE)
                    setCancelable(true)
                }
            }

            exitDialog.show()

        }
    }

    /**
     * Requests an interstitial on each page load unless a reward day is stored and no part of it
     * is below today's. Each part is compared on its own: a stored day 20 against today's day 21,
     * with the same month and year, loads the ad because 20 < 21. A stored day 20 on day 20 loads
     * nothing.
     */
    fun showInterstitialIfDue() {
        val sharedPreferences = getSharedPreferences("com.dalmevia.youplay", Context.MODE_PRIVATE)

        val preferenceDate = sharedPreferences.getInt("inter_date", 0)
        val calendarDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val preferenceMonth = sharedPreferences.getInt("inter_month", 0)
        val calendarMonth = 1 + Calendar.getInstance().get(Calendar.MONTH)
        val preferenceYear = sharedPreferences.getInt("inter_year", 0)
        val calendarYear = Calendar.getInstance().get(Calendar.YEAR)


        // Zero is the default for an absent key, so any zero part means no reward is recorded and
        // the ad is requested.
        if (preferenceDate != 0 && preferenceMonth != 0 && preferenceYear != 0) {
            if (preferenceDate < calendarDate || preferenceMonth < calendarMonth || preferenceYear < calendarYear) {

                val adRequest = AdRequest.Builder().build()
                mInterstitialAd.loadAd(adRequest)

                // After the first load past the reward day the keys are reset to zero, so later
                // calls take the zero branch and request an ad every time.
                sharedPreferences.edit().putBoolean("is_ads_removed", false)
                        .putInt("inter_date", 0).putInt("inter_month", 0).putInt("inter_year", 0).apply()
            }
        } else {
            val adRequest = AdRequest.Builder().build()
            mInterstitialAd.loadAd(adRequest)
        }
    }

    /**
     * Puts the screen into its start-up state: action bar, button and banner hidden, refresh
     * layout invisible, logo shown. It turns on JavaScript, DOM storage and form saving, and
     * clears the cache including disk files. It then branches on first run. In both cases the
     * phone-state receiver is registered last.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {

        val sharedPreferences = getSharedPreferences("com.dalmevia.youplay", Context.MODE_PRIVATE)

        supportActionBar?.apply {
            hide()
        }
        (findViewById<FloatingActionButton>(ViewId.next)).hide()
        (findViewById<AdView>(ViewId.adView)).visibility = View.GONE
        (findViewById<SwipeRefreshLayout>(ViewId.refresh)).visibility = View.INVISIBLE
        (findViewById<ImageView>(ViewId.youplay_logo)).visibility = View.VISIBLE
        with((findViewById<WebView>(ViewId.webView)).settings) {
            javaScriptEnabled = true
            setEnableSmoothTransition(true)
            saveFormData = true
            savePassword = true
        }
        (findViewById<WebView>(ViewId.webView)).setWebChromeClient(WebChromeClient())
        with((findViewById<WebView>(ViewId.webView)).settings) {
            domStorageEnabled = true
        }
        (findViewById<WebView>(ViewId.webView)).setKeepScreenOn(false)
        (findViewById<WebView>(ViewId.webView)).clearCache(true)

        // Absent means true, so a fresh install takes the first-run branch.
        val isFirstTime = sharedPreferences.getBoolean("is_first_time", true)

        if (isFirstTime) {

            AlertDialog.Builder(this).apply {
                setTitle(R.string.note_title)
                setMessage(R.string.note_msg)
                setPositiveButton(R.string.ok,
                        FirstTimeConfirmListener(this@MainActivity))

                setCancelable(false)
                show()
            }

            // The WebView package check runs only on first run and only when skip_ASWV_warning is
            // not set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val warningPreferences = getSharedPreferences("com.dalmevia.youplay", MODE_PRIVATE)
                val skipSubWebViewAlert = warningPreferences.getBoolean("skip_ASWV_warning", false)
                if (!skipSubWebViewAlert) {
                    val packageId = getString(R.string.webview_id)

                    val PM = packageManager
                    try {
                        // getPackageInfo throws NameNotFoundException when the package named by
                        // webview_id is not installed, and only then does the warning appear.
                        PM.getPackageInfo(packageId, 0)
                    } catch (e: PackageManager.NameNotFoundException) {

                        AlertDialog.Builder(this).apply {
                            setTitle(R.string.ASWV_title)
                            setMessage(R.string.ASWVnot_msg)
                            setPositiveButton(R.string.yes, WebViewWarningAction(0, this@MainActivity))
                            // The "no" action receives the preferences, where the skip flag lives,
                            // instead of the activity.
                            setNegativeButton(R.string.no, WebViewWarningAction(1, warningPreferences))
                            setCancelable(false)
                            show()
                        }
                    }
                }
            }
        } else {

            // Runtime permissions exist from Android 6, so below that the request is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPhonePermission()
            }

            showBannerAd()

            (findViewById<WebView>(ViewId.webView)).loadUrl(getString(R.string.youplay_url))
            showInterstitialIfDue()
        }

        // The action string is the platform's phone-state change broadcast, which is delivered
        // only while READ_PHONE_STATE is granted.
        registerReceiver(phoneStateReceiver, IntentFilter("android.intent.action.PHONE_STATE"))
    }

    /**
     * What the returning start does beyond loading the home page, owed once first run or sign-in ends
     */
    fun finishFirstTimeSetup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhonePermission()
        }
        showBannerAd()
        showInterstitialIfDue()
    }

    /**
     * Lists the support reasons; the chosen index goes to SupportReasonListener.
     */
    private fun showSupportDialog() {
        val supportDialog = AlertDialog.Builder(this)
        with(supportDialog) {
            setTitle(getString(R.string.support_reason))
            setItems(R.array.support_reasons, SupportReasonListener(this@MainActivity))
            setCancelable(true)
            show()
        }
    }

    /**
     * Keeps the banner hidden while a reward day is stored and each stored part is at least
     * today's. For example, a stored day 20 with the same month and year keeps it hidden on day
     * 20, but on day 21 the check fails because 20 >= 21 is false. The keys are then cleared and a
     * banner is requested. This method never makes the banner visible itself.
     */
    fun showBannerAd() {
        val sharedPreferences = getSharedPreferences("com.dalmevia.youplay", Context.MODE_PRIVATE)

        val preferenceDate = sharedPreferences.getInt("ban_date", 0)
        val calendarDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val preferenceMonth = sharedPreferences.getInt("ban_month", 0)
        val calendarMonth = 1 + Calendar.getInstance().get(Calendar.MONTH)
        val preferenceYear = sharedPreferences.getInt("ban_year", 0)
        val calendarYear = Calendar.getInstance().get(Calendar.YEAR)

        if (preferenceDate != 0 && preferenceMonth != 0 && preferenceYear != 0) {
            if (preferenceDate >= calendarDate && preferenceMonth >= calendarMonth && preferenceYear >= calendarYear) {

                (findViewById<AdView>(ViewId.adView)).visibility = View.GONE
            } else {

                // Clearing the keys sends every later call to the zero branch, which loads a
                // banner each time.
                sharedPreferences.edit().putBoolean("is_ads_removed", false)
                        .putInt("ban_date", 0).putInt("ban_month", 0).putInt("ban_year", 0).apply()

                val adRequest = AdRequest.Builder().build()
                (findViewById<AdView>(ViewId.adView)).loadAd(adRequest)
            }
        } else {
            val adRequest = AdRequest.Builder().build()
            (findViewById<AdView>(ViewId.adView)).loadAd(adRequest)
        }
    }

    /**
     * The listener interface requires this callback, but the reward flow acts only on the loaded,
     * failed and rewarded events.
     */
    override fun onRewardedVideoAdLeftApplication() {

    }

    override fun onRewardedVideoAdClosed() {

    }

    /**
     * Shows the ad as soon as it arrives. The reward itself is delivered separately through
     * onRewarded.
     */
    override fun onRewardedVideoAdLoaded() {
        removeNow.cancel()

        mRewardedVideoAd.show()
    }

    /**
     * Any error code gives the same toast, and the progress dialog is cancelled so the screen is
     * not left blocked.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toast.makeText(this, getString(R.string.ad_failed_remove_msg), Toast.LENGTH_LONG).show()
        removeNow.cancel()
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoCompleted() {

    }

    /**
     * Asks only when the permission is missing. The answer comes back in
     * onRequestPermissionsResult, which checks the permission itself instead of using request code
     * 1.
     */
    fun requestPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE),
                    1)
        }
    }

    /**
     * Steps back through the web view's history first; only when there is none left does it offer
     * to exit.
     */
    override fun onBackPressed() {
        if ((findViewById<WebView>(ViewId.webView)).canGoBack()) {

            (findViewById<WebView>(ViewId.webView)).goBack()
        } else {
            confirmExit(false)
        }
    }

    /**
     * A long press on any key that reports one loads the home page, and returning true consumes
     * the event.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        loadHomePage()
        return true
    }

    /**
     * handleIntent gets the new intent directly. setIntent is not called, so the pending intents
     * built from intent in the notification code still carry the launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * Resumes the web view and cancels notification 1, so the notification shows only while the
     * activity is in the background.
     */
    override fun onResume() {
        super.onResume()
        (findViewById<WebView>(ViewId.webView)).onResume()
        val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1)
    }

    override fun onDestroy() {
        // Pairs with registerReceiver in initWebView, which runs once per onCreate.
        unregisterReceiver(phoneStateReceiver)
        super.onDestroy()
    }

    /**
     * On the sign-in page it asks through skipSignIn; otherwise it loads the configured home url
     * and counts this as a page load for the interstitial schedule.
     */
    private fun loadHomePage() {
        if (isSignInPage()) {

            skipSignIn.apply {
                setPositiveButton(R.string.yes,
                        SkipSignInHomeListener(this@MainActivity))

                setNegativeButton(R.string.no,
                        NoOpClickListener.INSTANCE)

                show()
            }
        } else {

            (findViewById<WebView>(ViewId.webView)).loadUrl(getString(R.string.youplay_url))
            showInterstitialIfDue()
        }
    }

    private fun isSignInPage(): Boolean {

        // A substring match of the configured sign-in string against the current url; a null url
        // gives false.
        return (findViewById<WebView>(ViewId.webView)).url?.contains(getString(R.string.sign_in_det_url)) == true
    }

    /**
     * Always true below Android 5. From Android 5 on it is true only if the package named by
     * webview_id is installed, using the same lookup as the first-run warning.
     */
    fun isWebViewAvailable(): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val packageId = getString(R.string.webview_id)

            val PM = packageManager
            try {
                PM.getPackageInfo(packageId, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }

        }
        return true
    }

    /**
     * Loads a link from the clipboard after the same checks as shared text, but reports failures
     * with short toasts instead of dialogs. The already-open check comes last.
     */
    fun openClipboardLink() {
        if (isSignInPage()) {
            skipSignIn.apply {
                setPositiveButton(R.string.yes,
                        SkipSignInPasteListener(this@MainActivity))

                setNegativeButton(R.string.no,
                        NoOpClickListener.INSTANCE)

                show()
            }
        } else {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager


            if (!clipboardManager.hasText()) {
                Toast.makeText(this, R.string.clipboard_empty, Toast.LENGTH_SHORT).show()
                return
            }

            val url = clipboardManager.text.toString()

            if (!isWebLink(url) || !(url.contains(getString(R.string.https)) || url.contains(getString(R.string.http)))) {
                Toast.makeText(this, R.string.noLink, Toast.LENGTH_SHORT).show()
                return
            }

            if (!(url.contains(getString(R.string.youtube_com)) || url.contains(getString(R.string.yt_com)) ||
                            url.contains(getString(R.string.m_yt_com)) || url.contains(getString(R.string.yt_be)))) {
                Toast.makeText(this, R.string.noYouLink, Toast.LENGTH_SHORT).show()
                return
            }
            // A null web view url never equals the clipboard text, so the first link always loads.
            if (!((findViewById<WebView>(ViewId.webView)).url.equals(url))) {

                (findViewById<WebView>(ViewId.webView)).loadUrl(url)
                showInterstitialIfDue()
            } else {

                Toast.makeText(this, R.string.already_open, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Every reload, including a swipe-to-refresh handled by RefreshListener, may request an
     * interstitial.
     */
    fun reloadPage() {

        (findViewById<WebView>(ViewId.webView)).reload()
        showInterstitialIfDue()
    }

    private fun isWebLink(url: String): Boolean {
        val scheme = Uri.parse(url).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }
}
