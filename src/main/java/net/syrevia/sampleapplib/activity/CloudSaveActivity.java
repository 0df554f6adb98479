/*
 * Library cloud-save screen used as is, with nothing added.
 */
package net.syrevia.sampleapplib.activity;

import com.dalroto.core.activity.SimpleCloudSaveActivity;

public class CloudSaveActivity extends SimpleCloudSaveActivity {

}
