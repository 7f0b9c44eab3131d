/*
 * Lets a user pick which server address the app uses from a built-in list of named environments,
 * where only the entry named 其它环境 allows editing the address and port. loadData parses the
 * embedded JSON list, swaps in the entry saved under key_app_config when its name matches, and
 * selects it in the spinner. Selecting an item copies its address and port into the two fields.
 * Confirming writes the field values into the selected entity and, once the user accepts the
 * dialog, saves it to the cache, closes all pages and kills the process, as the dialog tells the
 * user to restart.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.PageManager;

import java.io.Serializable;
import java.util.ArrayList;

public class NetConfigFragment extends BaseFragment {

	private EditText ipET;
	private EditText portET;
	private TextView ensureBT;
	private Spinner selectSpinner;
	private NetSelectAdapter adapter;

	/**
	 * Entity chosen in the spinner; null until the first selection, and while null the confirm
	 * button does nothing.
	 */
	private NetInfoEntity selectInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_net_config;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		ipET = (EditText) findViewById(R.id.et1);
		portET = (EditText) findViewById(R.id.et2);
		ensureBT = (TextView) findViewById(R.id.ensureBT);
		selectSpinner = (Spinner) findViewById(R.id.selectSpinner);
		adapter = new NetSelectAdapter();
		selectSpinner.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ViewUtils.setAllTextChangedListener(ensureBT, ipET, portET);
		ensureBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectInfo != null) {
					// The field text is written into the entity before the dialog, so the entity
					// is changed even if the dialog is dismissed.
					selectInfo.setIp(ipET.getText().toString());
					selectInfo.setPort(portET.getText().toString());
					showMessageDialog("温馨提示", "将服务端地址设置为http://" + selectInfo.getIp() + ":" + selectInfo.getPort() + "。确定后将会自动退出程序，重新启动APP即完成修改，非开发者请勿进行此操作。", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The edited entity is stored through the cache as a Serializable
							// object.
							AppContext.getACache().put("key_app_config",
									selectInfo);
							PageManager.get().exitApp();
							// Killing the process right after saving ends the app at once instead
							// of leaving it on the old address.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
				}
			}
		});
		selectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectInfo = (NetInfoEntity) adapter.getItem(position);
				if (selectInfo != null) {
					ipET.setText(selectInfo.getIp());
					// Moves the cursor to the end of the address text.
					ipET.setSelection(selectInfo.getIp().length());
					portET.setText(selectInfo.getPort());
					// Every entry except 其它环境 locks both fields to the values it was loaded with.
					if (!StringUtils.equals(selectInfo.getName(), "其它环境")) {
						ipET.setEnabled(false);
						portET.setEnabled(false);
					} else {
						ipET.setEnabled(true);
						portET.setEnabled(true);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Built-in environments as a JSON array of name, ip and port; the name is the key used to
	 * match a saved entry.
	 */
	private String data = "[{\"name\":\"本地环境1\",\"ip\":\"192.168.1.223\",\"port\":\"80\"},{\"name\":\"本地环境2\",\"ip\":\"192.168.102.229\",\"port\":\"8090\"}," +
			"{\"name\":\"本地环境3\",\"ip\":\"192.168.102.229\",\"port\":\"9999\"},{\"name\":\"生产环境\",\"ip\":\"203.0.113.10\",\"port\":\"18080\"}," +
			"{\"name\":\"其它环境\",\"ip\":\"192.16.1\",\"port\":\"8080\"}]";

	@Override
	protected void loadData() {
		super.loadData();
		Gson gson = new Gson();
		ArrayList<NetInfoEntity> list = gson.fromJson(data, new TypeToken<ArrayList<NetInfoEntity>>() {
		}.getType());
		// Entry stored by the confirm handler, or null if none was saved.
		NetInfoEntity lastInfo = (NetInfoEntity) AppContext.getACache().getAsObject("key_app_config");
		// Index 1, the second entry, is selected when no saved entry matches.
		int defaultSelect = 1;
		for (int i = 0; i < list.size(); i++) {
			NetInfoEntity info = list.get(i);
			if (lastInfo != null && StringUtils.equals(lastInfo.getName(), info.getName())) {
				defaultSelect = i;
				// The saved entity replaces the built-in one so its edited values are shown;
				// matching stops at the first entry with that name.
				list.set(i, lastInfo);
				break;
			}
		}
		adapter.setData(list);
		selectSpinner.setSelection(defaultSelect);
	}

	/**
	 * Serializable so the cache can store it as an object; Gson fills its fields from the name, ip
	 * and port keys.
	 */
	public static class NetInfoEntity implements Serializable{

		private String ip;
		private String port;
		private String name;

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	private static class NetSelectAdapter extends BaseAdapter {

		@Override
		protected View getRealView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view without a tag is inflated again, since the holder is read from the
			// tag.
			if (convertView == null || convertView.getTag() == null) {
				convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_net_select, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NetInfoEntity entity = (NetInfoEntity) getItem(position);
			if (entity != null) {
				holder.nameTV.setText(entity.getName());
			}
			return convertView;
		}

		static class ViewHolder {
			private TextView nameTV;

			public ViewHolder(View view) {
				nameTV = (TextView) view.findViewById(R.id.nameTV);
			}
		}
	}
}
