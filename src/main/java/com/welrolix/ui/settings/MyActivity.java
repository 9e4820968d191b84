/*
 * Builds the optional thesaurus settings screen from a bundled XML list of dictionaries. On each
 * resume the list is parsed again into dictList as DictInfo entries. The preference category is
 * then rebuilt with one persistent checkbox per dictionary, keyed by its filename, so the checked
 * state is stored under that key. Both the list and the category are cleared before they are
 * refilled, which stops repeated resumes from duplicating entries.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.Xml;

import com.drarevan.ime.DictInfo;
import com.quavatec.android.welrolix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyActivity extends PreferenceActivity
{

    /**
     * Category from prefs_thesaurus that holds the generated checkboxes; it is found once in
     * onCreate and emptied and refilled on every resume.
     */
    private PreferenceCategory thesaurusGroup;

    final String displayNameKey = "displayName";
    final String filenameKey = "filename";
    final String lemmaNumKey = "lemmaNum";
    final String dictsTag = "dicts";
    final String dictTag = "dict";
    /**
     * Holds the parsed DictInfo entries; the list is raw-typed, so items are cast back when read,
     * and 30 is only the initial capacity.
     */
    final List dictList = new ArrayList(30);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.prefs_thesaurus);
        thesaurusGroup = (PreferenceCategory) super.findPreference("optional_thesaurus_group");
    }

    @Override
    protected void onResume()
    {
        boolean isDictTag;
        XmlResourceParser xmlResourceParser = null;
        int eventType;

        super.onResume();
        try
        {
            // Cleared first because onResume runs every time the screen returns; without this,
            // entries would pile up across resumes.
            dictList.clear();
            Resources r = getApplicationContext().getResources();
            xmlResourceParser = r.getXml(R.xml.extended_dict_list);
            // A dict entry counts only after a dicts start tag has been seen, so a dict tag
            // outside that block is ignored.
            isDictTag = false;
            parseLoop:
            do
            {
                eventType = xmlResourceParser.next();
                if (eventType == XmlPullParser.END_DOCUMENT)
                {
                    break;
                }
                // For text events getName returns null, which the equals checks below treat as no
                // match.
                String tagName = xmlResourceParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (dictsTag.equals(tagName))
                        {
                            isDictTag = true;
                        }
                        else if (isDictTag && dictTag.equals(tagName))
                        {
                            AttributeSet attr = Xml.asAttributeSet(xmlResourceParser);
                            // Fallback title that is kept when displayName is not a resource
                            // reference, that is, when resid stays -1.
                            String displayName = "????";
                            int resid = attr.getAttributeResourceValue(null, displayNameKey, -1);
                            if (resid != -1)
                            {
                                displayName = getApplicationContext().getResources().getString(resid);
                            }
                            // A missing filename attribute yields null, and that null then becomes
                            // the checkbox key.
                            String dictFile = attr.getAttributeValue(null, filenameKey);
                            // Defaults to 0 when the attribute is absent, so the summary then
                            // shows a count of 0.
                            int lemmaNum = attr.getAttributeIntValue(null, lemmaNumKey, 0);
                            DictInfo dictInfo = new DictInfo(displayName, dictFile, lemmaNum);
                            this.dictList.add(dictInfo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Parsing stops at the end of the dictionary list
                        if (dictsTag.equals(tagName))
                        {
                            break parseLoop;
                        }
                        break;
                    default:
                        break;
                }
            } while (true);

        }
        catch (XmlPullParserException e)
        {
            // Parse errors are only logged, and any entries read before the error are still turned
            // into checkboxes below.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The close sits after the try, so it runs on both the success path and the error paths;
        // the parser is null only if getXml never returned.
        if (xmlResourceParser != null)
            xmlResourceParser.close();
        // Old checkboxes are removed before new ones are added, which keeps exactly one checkbox
        // per parsed entry across resumes.
        this.thesaurusGroup.removeAll();
        for (Object dictItem : this.dictList)
        {
            DictInfo dict = (DictInfo) dictItem;
            CheckBoxPreference checkBox = new CheckBoxPreference(getApplicationContext());
            // The filename doubles as the stored preference key, so two entries with the same
            // filename share one saved value.
            checkBox.setKey(dict.filename);
            checkBox.setTitle(dict.displayName);
            checkBox.setPersistent(true);
            checkBox.setDefaultValue(false);
            // For example, lemmaNum 1200 gives the counts string followed by ": 1200".
            checkBox.setSummary(this.getResources().getString(R.string.counts) + ": " + dict.lemmaNum);
            this.thesaurusGroup.addPreference(checkBox);
        }
        this.thesaurusGroup.setOnPreferenceChangeListener(new RejectChangeListener(this));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }
}
