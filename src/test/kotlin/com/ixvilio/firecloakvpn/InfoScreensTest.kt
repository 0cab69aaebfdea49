/*
 * Robolectric tests for the information screens: the log list, the FAQ list, About, the privacy
 * policy and the terms. Before each test, setUp calls freshStart and then returningUser. Most
 * screens are opened through open. The logs screen is reached from the main screen's navigation
 * menu instead, so it receives the intent the app itself starts. Log rows are checked against the
 * shared Global.logLines list, which the logs list must match row for row. The FAQ tests read
 * FaqAdapter.ViewHolder's container, question, answer and arrow views directly. The last test
 * points the cloud data at a path that does not exist.
 */
package com.ixvilio.firecloakvpn

import android.content.Intent
import android.view.View
import android.widget.TextView
import java.io.File
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.adapters.FaqAdapter
import com.ixvilio.firecloakvpn.ui.views.AboutUsActivity
import com.ixvilio.firecloakvpn.ui.views.FaqActivity
import com.ixvilio.firecloakvpn.ui.views.LogsActivity
import com.ixvilio.firecloakvpn.ui.views.PrivacyPolicyActivity
import com.ixvilio.firecloakvpn.ui.views.TermsOfServiceActivity
import com.ixvilio.firecloakvpn.utils.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
    }

    /**
     * Builds the activity through setup and visible, then runs idle(500) before returning it, so
     * the assertions see the screen after the work it posts at start.
     */
    private fun <T : android.app.Activity> open(screen: Class<T>): T =
        Robolectric.buildActivity(screen).setup().visible().get().also { idle(500) }

    @Test
    fun logsListTheAppLogFollowNewStatesAndClear() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The loading layout turning GONE marks the end of start-up. Because idleUntil's answer is
        // asserted, a start-up that never ends fails here rather than at a later check.
        assertTrue(idleUntil { main.binding.lytLoading.visibility == View.GONE })
        // More lines than the screen holds, so following the newest line needs a scroll.
        repeat(30) { main.appendLog("line $it") }
        // Goes through the menu item, so the next started activity holds the intent MainActivity
        // builds for the logs screen.
        main.binding.navigationView.root.menu.performIdentifierAction(R.id.nav_logs, 0)
        val logs = Robolectric.buildActivity(LogsActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().visible().get()
        idle(300)
        val list = logs.findViewById<RecyclerView>(R.id.user_logs_recycler_view)
        // One row per stored line: the 30 appended lines plus anything start-up logged must equal
        // the adapter's count.
        assertEquals(Global.logLines.size, list.adapter!!.itemCount)

        // The engine reports a state: the main screen logs it, the logs screen shows it as its last row.
        val inserted = ArrayList<Int>()
        // Only insert notifications are recorded. A full notifyDataSetChanged refresh reaches
        // onChanged instead, so it would leave the list empty and fail the check below.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart) }
        })
        // The action and extra names must match what the main screen listens for; any other name
        // is ignored and nothing gets inserted.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("connectionState").putExtra("state", "WAIT"))
        idle(300)
        // Exactly one insert, at the new last index. If logLines now holds N lines, the row was
        // added at N - 1, so the screen appended a row instead of rebuilding the list.
        assertEquals(listOf(Global.logLines.size - 1), inserted)
        // The last laid-out child must be that same adapter position, which holds only if the list
        // followed the newest line. Its single text must end with the localized wait string.
        val lastRow = list.getChildAt(list.childCount - 1)
        assertEquals(Global.logLines.size - 1, list.getChildAdapterPosition(lastRow))
        assertTrue(AppTestSupport.texts(lastRow).single().endsWith(main.getString(R.string.wait)))

        val clear = logs.findViewById<View>(R.id.clear_button)
        clear.performClick()
        idle(300)
        // Clearing empties the shared list itself, not only the adapter, and the toast confirms
        // it.
        assertTrue(Global.logLines.isEmpty())
        assertEquals(0, list.childCount)
        assertEquals(logs.getString(R.string.cleaned_all), ShadowToast.getTextOfLatestToast())
        // Already empty: the screen restarts itself.
        clear.performClick()
        // Finishing, plus a new start of the same LogsActivity class, is what the restart amounts
        // to.
        assertTrue(logs.isFinishing)
        assertEquals(LogsActivity::class.java.name, shadowOf(logs).nextStartedActivity.component!!.className)
    }

    @Test
    fun faqListsTheQuestionsAndATapTogglesTheAnswer() {
        // With the default cloud data, the FAQ hides its progress layout and lists five entries.
        val faq = open(FaqActivity::class.java)
        assertEquals(View.GONE, faq.findViewById<View>(R.id.progress_bar_layout).visibility)
        val list = faq.findViewById<RecyclerView>(R.id.faq_now)
        assertEquals(5, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0) as FaqAdapter.ViewHolder
        assertEquals("What does a VPN do?", row.questionText.text.toString())
        // Every answer starts collapsed.
        assertEquals(View.GONE, row.answerText.visibility)

        // Each tap on the container toggles the row: the first tap shows the answer and turns the
        // arrow to -180, and the second hides it and turns the arrow back to 0. The 600 idle lets
        // any rotation reach its end value before the check.
        row.container.performClick()
        idle(600)
        assertEquals(View.VISIBLE, row.answerText.visibility)
        assertTrue(row.answerText.text.startsWith("A VPN sends your traffic"))
        assertEquals(-180f, row.arrowIcon.rotation)

        row.container.performClick()
        idle(600)
        assertEquals(View.GONE, row.answerText.visibility)
        assertEquals(0f, row.arrowIcon.rotation)
    }

    @Test
    fun anOpenAnswerDoesNotStayOpenOnARowItsHolderIsReusedFor() {
        // Thirty numbered entries, from {"question": "Question 1", "answer": "Answer 1"} to 30.
        // That is enough rows for scrolling to recycle the first holder.
        val items = (1..30).joinToString(",") { "\"$it\": {\"question\": \"Question $it\", \"answer\": \"Answer $it\"}" }
        // The temporary file is deleted when the JVM exits. The entries sit under app_information
        // and a fixed document key.
        val data = File.createTempFile("faq", ".json").apply { deleteOnExit(); writeText("{\"app_information\": {\"OxyNedJu5pmKPgrTofBN\": {$items}}}") }
        // Set before the screen opens, so the FAQ loads these 30 entries instead of the default
        // five.
        AppTestSupport.useCloudData(data.path)
        val list = open(FaqActivity::class.java).findViewById<RecyclerView>(R.id.faq_now)
        val first = list.findViewHolderForAdapterPosition(0) as FaqAdapter.ViewHolder
        first.container.performClick()
        idle(600)
        assertEquals(View.VISIBLE, first.answerText.visibility)
        // Scrolled on until the first row's holder shows another question.
        repeat(60) { if (first.bindingAdapterPosition <= 0) list.scrollBy(0, 100).also { idle(100) } }
        assertTrue(first.bindingAdapterPosition > 0)
        // A reused holder must show its new row collapsed, with the answer GONE and the arrow at
        // 0. The expanded state must not travel with the holder.
        assertEquals(View.GONE, first.answerText.visibility)
        assertEquals(0f, first.arrowIcon.rotation)
    }

    @Test
    fun aboutShowsTheVersionAndItsDocument() {
        val about = open(AboutUsActivity::class.java)
        // Loaded content shows the scroll view and hides the progress indicator; the failure test
        // below expects the reverse.
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.svContent).visibility)
        assertEquals(View.GONE, about.findViewById<View>(R.id.progressIndicator).visibility)
        assertEquals("VPN Client version 1.3.1", about.findViewById<TextView>(R.id.tvAppVersion).text.toString())
        assertTrue(about.findViewById<TextView>(R.id.tvLegalInformation).text.startsWith("This app provides"))
        assertEquals("support@example.com", about.findViewById<TextView>(R.id.tvEmail).text.toString())
    }

    @Test
    fun privacyPolicyAndTermsShowTheirHtmlDocument() {
        val privacy = open(PrivacyPolicyActivity::class.java)
        assertEquals(View.GONE, privacy.findViewById<View>(R.id.loading_page).visibility)
        val policy = privacy.findViewById<TextView>(R.id.privacy_policy_text_view).text.toString()
        // The text must be rendered from HTML: it begins with its title and keeps its sentences,
        // but no literal <p> tag remains. The terms check below uses the same rule.
        assertTrue(policy.startsWith("Privacy Policy") && policy.contains("We respect your privacy.") && !policy.contains("<p>"))

        val terms = open(TermsOfServiceActivity::class.java)
        assertEquals(View.GONE, terms.findViewById<View>(R.id.pbLoading).visibility)
        val text = terms.findViewById<TextView>(R.id.tvTerms).text.toString()
        assertTrue(text.startsWith("Terms of Service") && text.contains("provided as is") && !text.contains("<p>"))
    }

    @Test
    fun aFailedLoadLeavesEachScreenUsable() {
        // With this path, every cloud load fails for the screens opened below.
        AppTestSupport.useCloudData("/nonexistent/firestore.json")

        val faq = open(FaqActivity::class.java)
        assertEquals(View.GONE, faq.findViewById<View>(R.id.progress_bar_layout).visibility)
        // The FAQ still hides its progress layout, but it never gets an adapter.
        assertNull(faq.findViewById<RecyclerView>(R.id.faq_now).adapter)

        // About keeps its spinner and says so.
        val about = open(AboutUsActivity::class.java)
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.progressIndicator).visibility)
        assertEquals(View.GONE, about.findViewById<View>(R.id.svContent).visibility)
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast())
        // The back button still works, so a stuck screen can be left.
        about.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(about.isFinishing)

        // Privacy and terms hide their loading views even when the load fails.
        assertEquals(View.GONE, open(PrivacyPolicyActivity::class.java).findViewById<View>(R.id.loading_page).visibility)
        assertEquals(View.GONE, open(TermsOfServiceActivity::class.java).findViewById<View>(R.id.pbLoading).visibility)
    }
}
