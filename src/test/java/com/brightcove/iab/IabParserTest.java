package com.brightcove.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brightcove.iab.common.Extension;
import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.unicorn.UnicornImpression;
import com.brightcove.iab.util.Utils;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.NonLinear;
import com.brightcove.iab.vast.NonLinearAds;
import com.brightcove.iab.vast.StaticResource;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vast.Wrapper;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSource;
import com.brightcove.iab.vmap.VMAP;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The parsers log through android.util.Log, hence Robolectric. Documents are in
 * src/test/resources/iab.
 */
@RunWith(RobolectricTestRunner.class)
public class IabParserTest {

    private static String read(String name) {
        return Utils.getContent(IabParserTest.class.getResourceAsStream("/iab/" + name));
    }

    private static VMAP parseVmap(String name) throws XmlPullParserException {
        VMAP vmap = new VMAP(read(name));
        vmap.parse();
        return vmap;
    }

    private static VAST parseVast(String name) throws XmlPullParserException {
        VAST vast = new VAST(read(name));
        vast.parseDocument();
        return vast;
    }

    @Test
    public void vmapWithInlineVast() throws Exception {
        List<AdBreak> breaks = parseVmap("vmap_inline.xml").getAdBreakList();
        assertEquals(3, breaks.size());
        assertEquals(0, breaks.get(0).getTimeOffsetAsPosition());
        assertEquals(62250, breaks.get(1).getTimeOffsetAsPosition());
        assertEquals(AdBreak.POST_ROLL_TIME_OFFSET, breaks.get(2).getTimeOffsetAsPosition());

        VAST vast = breaks.get(0).getAdSource().getVASTAdData().getVAST();
        InLine inLine = vast.getAdList().get(0).getInLine();
        assertEquals("http://example.com/impression", inLine.getImpressionList().get(0).getText());

        Linear linear = inLine.getCreatives().get(0).getLinear();
        assertEquals(30000, linear.getDurationAsPosition());
        assertEquals(5000, linear.getSkipoffsetAsPosition());
        assertEquals(URI.create("http://example.com/ad.mp4"),
                linear.getMediaFiles().get(0).getTextAsUri());

        List<Tracking> tracking = linear.getTrackingEvents();
        Tracking.Type[] types = {Tracking.Type.START, Tracking.Type.FIRST_QUARTILE,
                Tracking.Type.PROGRESS, Tracking.Type.UNSUPPORTED};
        int[] offsets = {-1, -1, 10500, -1};
        assertEquals(types.length, tracking.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], tracking.get(i).getEventAsEnum());
            assertEquals(offsets[i], tracking.get(i).getOffsetAsPosition());
        }
        assertEquals(URI.create("http://example.com/q1"), tracking.get(1).getTextAsUri());

        // The CustomClick after the ClickTracking must end properly too.
        VideoClicks clicks = linear.getVideoClicks();
        assertEquals(URI.create("http://example.com/landing"),
                clicks.getClickThrough().getTextAsUri());
        assertEquals("http://example.com/click", clicks.getClickTrackingList().get(0).getText());

        Companion companion = inLine.getCreatives().get(1).getCompanionAds().getCompanionList().get(0);
        StaticResource image = companion.getStaticResource();
        assertEquals("image/png", image.getCreativeType());
        assertEquals(URI.create("http://example.com/banner.png"), image.getTextAsUri());
    }

    @Test
    public void vastDocumentWithWrapper() throws Exception {
        Wrapper wrapper = parseVast("vast_wrapper.xml").getAdList().get(0).getWrapper();
        assertEquals(URI.create("http://example.com/next.xml"), wrapper.getVASTAdTagURIAsUri());

        NonLinearAds nonLinearAds = wrapper.getCreatives().get(0).getNonLinearAds();
        NonLinear nonLinear = nonLinearAds.getNonLinearList().get(0);
        assertEquals("n1", nonLinear.getId());
        assertEquals(480, nonLinear.getWidthAsInt());
        assertEquals(70, nonLinear.getHeightAsInt());
        assertEquals(15000, nonLinear.getMinSuggestedDurationAsPosition());
        assertEquals(URI.create("http://example.com/overlay.html"),
                nonLinear.getIFrameResource().getTextAsUri());
        assertEquals(Tracking.Type.MIDPOINT, nonLinearAds.getTrackingEvents().get(0).getEventAsEnum());
    }

    @Test
    public void failedVastDownloadThrowsParserException() {
        // VASTDownloadTask hands over null when the download fails.
        assertThrows(XmlPullParserException.class, () -> new VAST((String) null));
    }

    @Test
    public void unicornOnceExtension() throws Exception {
        Extensions extensions = parseVmap("vmap_unicorn.xml").getExtensions();
        assertEquals("http://example.com/content.m3u8", extensions.getUnicornOnce().getContenturi());
        assertEquals(120500, extensions.getUnicornOnce().getContentlengthAsPosition());

        UnicornImpression impression = extensions.getContentImpressions().getImpressionList().get(0);
        assertEquals(URI.create("http://example.com/content-impression"), impression.getUrlAsUri());
        assertEquals(10, impression.getTimeAsInt());

        assertEquals("en", extensions.getTimedTextList().get(0).getLanguageCode());
        assertEquals("http://example.com/en.vtt", extensions.getTimedTextList().get(0).getUrl());
    }

    @Test
    public void extensionKeepsTypeAndEscapedTextPastUnknownElement() throws Exception {
        Extension extension = parseVmap("vmap_extension.xml").getExtensions().getExtensionList().get(0);
        assertEquals("sample", extension.getType());
        assertEquals("a & b", extension.getText());
    }

    @Test
    public void emptyVastPayloadsAndUnknownBreakType() throws Exception {
        List<AdBreak> breaks = parseVmap("vmap_sources.xml").getAdBreakList();
        assertEquals(3, breaks.size());
        assertEquals(AdSource.Type.VAST_DATA, breaks.get(0).getAdSource().getType());
        assertNull(breaks.get(0).getAdSource().getVASTAdData().getVAST());
        assertNull(breaks.get(1).getAdSource().getVASTData().getVAST());
        assertEquals(AdBreak.Type.UNSUPPORTED, breaks.get(2).getTypeAsEnum());
    }

    @Test
    public void missingRequiredAttribute() {
        assertFails("Missing attributes: event.", () -> parseVast("vast_missing_event.xml"));
    }

    @Test
    public void unexpectedRootElement() {
        assertFails("Expected <VAST>, found: <VMAP>", () -> parseVast("vmap_unicorn.xml"));
        assertFails("Expected <VMAP>, found: <VAST>", () -> parseVmap("vast_wrapper.xml"));
    }

    @Test
    public void singleElementGivenTwice() {
        assertFails("Only a single <Error> element is allowed.", () -> parseVast("vast_two_errors.xml"));
    }

    private static void assertFails(String message, org.junit.function.ThrowingRunnable parse) {
        XmlPullParserException e = assertThrows(XmlPullParserException.class, parse);
        assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
}
