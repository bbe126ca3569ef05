/*
 * Certificate screen that renders the JSON passed in the TRANSFER_INFO extra. onCreate parses it
 * once. Header fields come from the transfer object, and the table text comes from the top-level
 * keys meubd, count1, count4 and cooperativeName. Each entry of transfer.products becomes a
 * Product, shown through the inner adapter under a title header row. A missing key or malformed
 * JSON stops parsing in the catch, which keeps the views filled so far and shows an error toast;
 * when success is absent or false, the screen keeps its layout defaults.
 */
package rmtc.digitalmedic.rmtc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainInfo extends AppCompatActivity {

    private TextView tv_number, tv_date, tv_address, tv_supplier, tv_customer, tv_table_1, tv_table_2, tv_table_3, tv_table_4, tv_table_5;
    /**
     * Backing list for the adapter; null until a successful response has been parsed.
     */
    private List<Product> result = null;
    private ProductListAdapter listAdapter;
    private ExpandableHeightListView listProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_info);

        tv_number = findViewById(R.id.tv_number);
        tv_date = findViewById(R.id.tv_date);
        tv_address = findViewById(R.id.tv_address);
        tv_supplier = findViewById(R.id.tv_supplier);
        tv_customer = findViewById(R.id.tv_customer);
        tv_table_1 = findViewById(R.id.tv_table_1);
        tv_table_2 = findViewById(R.id.tv_table_2);
        tv_table_3 = findViewById(R.id.tv_table_3);
        tv_table_4 = findViewById(R.id.tv_table_4);
        tv_table_5 = findViewById(R.id.tv_table_5);

        listProduct = findViewById(R.id.listProduct);

        // The extra holds the full server response as a string, not just the transfer object.
        String strInfo = getIntent().getStringExtra("TRANSFER_INFO");
        try {
            JSONObject jsonObj = new JSONObject(strInfo);
            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                JSONObject jsonObjTransfer = jsonObj.getJSONObject("transfer");

                tv_number.setText("Гэрчилгээ: " + jsonObjTransfer.getString("id"));
                tv_date.setText("Огноо: " + jsonObjTransfer.getString("date"));
                tv_address.setText("Хаяг: " + jsonObjTransfer.getString("address"));
                tv_supplier.setText("Нийлүүлэгч " + jsonObjTransfer.getString("supplier"));

                // getString throws when customer is missing, so only an empty value hides the row;
                // a non-empty one is shown after its label.
                String strCustomer = jsonObjTransfer.getString("customer");
                if (strCustomer != null && strCustomer.length() > 0)
                    tv_customer.setText("Худалдан авагч: " + strCustomer);
                else
                    tv_customer.setVisibility(View.GONE);

                String meubd = jsonObj.getString("meubd");
                // A non-empty meubd selects the first fixed text with the number appended; an
                // empty one selects the alternative text.
                if (meubd != null && meubd.length() > 0) {
                    tv_table_1.setText("Мал эмнэлгийн улсын байцаагчаар малын эрүүл мэндийн баталгаажилт хийлгэсэн болно. МЭУБ-ийн дугаар: " + meubd);
                }
                else {
                    tv_table_1.setText("Худалдааны хорио цээрт халдварт өвчингүй бүс, нутаг /Өвчингүй, тайван байдлыг МЭЕГ-аас баталгаажуулсан.");
                }

                int count1 = jsonObj.getInt("count1");
                int count4 = jsonObj.getInt("count4");

                // count1 and count4 are inserted as given, each followed by a percent sign; for
                // example 60 and 40 give "I–III - 60%, IV-V - 40%".
                tv_table_2.setText("Бэлчээрийн сэргэх чадавхийн ангилал: I–III - " + count1 + "%, IV-V - " + count4 + "%");
                tv_table_3.setText("Зүй бус хорогдолгүй\nӨвлийн дулаан хашаа, хэвтэртэй\nХүрэлцэхүйц өвс, тэжээл бэлтгэсэн");
                tv_table_4.setText("Зэрлэг амьтад:\nАшигт ургамал:\nХовор ургамал:");
                tv_table_5.setText("БАХ-ын гишүүн\n4 улирлын бэлчээр ашиглалтын гэрээтэй\n[" + jsonObj.getString("cooperativeName") + "] хоршооны гишүүн");

                LayoutInflater inflater = getLayoutInflater();
                View header = inflater.inflate(R.layout.product_list_title, listProduct, false);
                // The title row is added as a list header before setAdapter. The list skips past
                // the header when it asks the adapter for rows, so the positions getView receives
                // still index result from 0.
                listProduct.addHeaderView(header);

                result = new ArrayList<Product>();
                JSONArray jsonArrayProduct = jsonObjTransfer.getJSONArray("products");
                for (int i = 0 ; i< jsonArrayProduct.length(); i++) {
                    JSONObject jsonObjProduct = jsonArrayProduct.getJSONObject(i);

                    Product product = new Product();
                    product.animal = jsonObjProduct.getString("animal_name");
                    product.product = jsonObjProduct.getString("product_name");
                    // getDouble also accepts numeric strings. A missing or non-numeric size ends
                    // parsing in the catch.
                    product.size = jsonObjProduct.getDouble("size");
                    product.measure = jsonObjProduct.getString("measure_name");

                    result.add(product);
                }

                listAdapter = new ProductListAdapter(this, R.layout.product_list_row, result);
                listProduct.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                listProduct.setExpanded(true);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(MainInfo.this, "Мэдээлэл харуулах боломжгүй байна", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adapter that fills each product row. It keeps its own reference to the same list it passes
     * to ArrayAdapter and reads rows from it by position.
     */
    private class ProductListAdapter extends ArrayAdapter<Product> {
        private List<Product> items;

        public ProductListAdapter(Context context, int textViewResourceId, List<Product> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused and only refilled; a new row is inflated only when none is
            // offered.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.product_list_row, null);
            }

            Product object = items.get(position);
            if (object != null) {
                TextView tv_animal = view.findViewById(R.id.tv_animal);
                TextView tv_product = view.findViewById(R.id.tv_product);
                TextView tv_size = view.findViewById(R.id.tv_size);

                tv_animal.setText(object.animal);
                tv_product.setText(object.product);
                // size is a double, so whole amounts print with a decimal; for example 3 with kg
                // shows as "3.0 kg".
                tv_size.setText(object.size + " " + object.measure);
            }

            return view;
        }
    }
}
