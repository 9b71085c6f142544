/*
 * Debug screen that lists every partner the partner manager holds, each with a switch. Each switch
 * shows and writes that partner's state in the debug switch store, and a change is written the
 * moment it is toggled.
 */
package com.velsavan.ad.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.R;
import com.velsavan.ad.manager.AdPartnerDebugSwitch;
import com.velsavan.ad.partner.PartnerInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * One switch per registered partner; a partner switched off is not initialised at the next start
 * (outside production).
 */
public class BlockPartnerActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_block_partner);

    AdPartnerDebugSwitch debugSwitch = AdManager.getInstance().getPartnerManager().getPartnerDebugSwitch();
    List<String> partners = new ArrayList<>();
    // Rows follow the order of getAllPartners, keyed by partner name.
    for (PartnerInstance partner : AdManager.getInstance().getPartnerManager().getAllPartners()) {
      partners.add(partner.getPartnerName());
    }
    ListView listView = findViewById(R.id.partner_list_view);
    listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_partner, R.id.name, partners) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter reuses rows and fills the name into R.id.name.
        View view = super.getView(position, convertView, parent);
        String partner = getItem(position);
        CompoundButton status = view.findViewById(R.id.status);
        // A reused row still has the previous partner's listener attached. Clearing it first stops
        // setChecked from writing this partner's state into the old partner's switch.
        status.setOnCheckedChangeListener(null);
        status.setChecked(debugSwitch.getSwitchState(partner));
        // Each toggle is written immediately under the partner name captured for this row.
        status.setOnCheckedChangeListener((button, isChecked) -> debugSwitch.setSwitchState(partner, isChecked));
        return view;
      }
    });
  }
}
