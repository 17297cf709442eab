/*
 * Shows a hard-coded list of application types under two tabs, each row giving a type, price and
 * exam subjects, and opens a dialog with qualification text when a row's condition view is tapped.
 * onCreate fills the shared list field with the first tab's entries and builds the adapter over
 * it. A radio-group change rebuilds that field for the chosen tab and hands the new list to the
 * adapter. The row binder reads which radio button is checked at bind time, and that decides both
 * whether the operate line shows and which content string a tap opens.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingEnterDeclareBean;
import com.alsanix.chexinbang.dialog.TypeDeclareDialog;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from the ContentView annotation rather than a setContentView call, and the
 * ViewInject fields must be filled before onCreate uses tool_bar_title.
 */
@ContentView(R.layout.shiying_enter_type_declare_layout)
public class ShiYingEnterTypeDeclareActivity extends BasicActivity{
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.shiying_enter_type_declare_group)
    private RadioGroup shiying_enter_type_declare_group;//radioGroup
    @ViewInject(R.id.shiying_enter_type_declare_group_item1)
    private RadioButton shiying_enter_type_declare_group_item1;
    @ViewInject(R.id.shiying_enter_type_declare_group_item2)
    private RadioButton shiying_enter_type_declare_group_item2;
    @ViewInject(R.id.shiying_enter_type_declare_list)
    private ListView shiying_enter_type_declare_list;
    /**
     * Built once in setData; tab switches keep this adapter and only swap its data.
     */
    private CommonAdapter<ShiYingEnterDeclareBean> commonAdapter;
    /**
     * Holds whichever tab's entries were built last; each add method replaces it with a new
     * ArrayList instead of clearing it, so the adapter has to be handed the new reference.
     */
    private List<ShiYingEnterDeclareBean> list;
    /**
     * content1 to content3 are the first tab's dialog texts, picked by row position in setData;
     * content4 to content6 serve the second tab.
     */
    private String content1="1.具有机动车维修或相关专业大专以上学历，或者具有机动车维修或相关专业中级以上技术职称；\n2.熟悉机动车维修业务，掌握机动车维修及相关政策法规和技术规范；";
    private String content2="1.具有高中级以上学历；\n2.熟悉机动车维修检测作业规范，掌握机动车维修故障诊断和质量检验的相关技术，熟悉机动车维修服务收费标准及相关政策法规和技术规范；";
    private String content3="1.具有初中及以上学历；\n2.熟悉所从事工种的维修技术和操作规范，并了解机动车维修及相关政策法规；";
    private String content4="1.取得汽车维修工中级职业资格证书以上的人员；\n2.取得中等职业学校汽车相关专业毕业证书及以上学历，并连续从事两年以上汽车维修工作；\n3.取得汽车先关专业本科或同等以上学历的人员\n符合以上条件之一者均可报考";
    private String content5="1.取得中等职业学校汽车相关专业毕业证书及以上学历，并连续从事两年以上汽车维修工作；\n2.取得汽车先关专业本科或同等以上学历的人员\n符合以上条件之一者均可报考";
    private String content6="1.取得大专以上学历的人员，并连续从事两年以上汽车维修企业管理工作；";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("申请类型说明");
        // Must run before setData, which builds the adapter over the list field; without it the
        // adapter would get a null list.
        addListData();
        setData(list);
    }
    /**
     * Only the back button is wired here, and it closes the activity.
     */
    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }
    /**
     * Rebuilds the list for the newly checked tab and passes it to the adapter, which matters
     * because the add methods replace the field. Rows bound afterwards read isChecked again, so
     * the operate line and dialog texts follow the new tab.
     */
    @OnRadioGroupCheckedChange({R.id.shiying_enter_type_declare_group})
    public void onCheckedChanged(RadioGroup group, int checkedId){
        switch (checkedId){
            case R.id.shiying_enter_type_declare_group_item1:
                addListData();
                commonAdapter.notifyDataChanged(list);
                break;
            case R.id.shiying_enter_type_declare_group_item2:
                addListData2();
                commonAdapter.notifyDataChanged(list);
                break;
        }
    }
    /**
     * Builds the seven first-tab entries, each with type, price, subject and operate text. A row's
     * position here decides its dialog text, so reordering entries changes which qualification
     * text each row opens.
     */
    private void addListData(){
        list=new ArrayList<ShiYingEnterDeclareBean>();
        ShiYingEnterDeclareBean declareBean=new ShiYingEnterDeclareBean();
        declareBean.setType("一、技术负责人");
        declareBean.setPrice("1520");
        declareBean.setSubject("考试科目：A.职业道德、B.技术质量管理、DEFG模块任选一项");
        declareBean.setOperate("实        操：一篇不少于3000字的技术论文");
        list.add(declareBean);
        ShiYingEnterDeclareBean declareBean1=new ShiYingEnterDeclareBean();
        declareBean1.setType("二、质量检验员");
        declareBean1.setPrice("970");
        declareBean1.setSubject("考试科目：A.职业道德、C.技术检验、DEFG模块任选一项");
        declareBean1.setOperate("实        操：A.经常检验、B.出厂检验、C.元器件、部件检测、钣金验收、涂装验收任选一项");
        list.add(declareBean1);
        ShiYingEnterDeclareBean declareBean2=new ShiYingEnterDeclareBean();
        declareBean2.setType("三、机修");
        declareBean2.setPrice("830");
        declareBean2.setSubject("考试科目：A.职业道德、D.机修");
        declareBean2.setOperate("实        操：A.故障排除、B.部件检验、C.总成测装或保养（B、C二选一）");
        list.add(declareBean2);
        ShiYingEnterDeclareBean declareBean3=new ShiYingEnterDeclareBean();
        declareBean3.setType("四、电器");
        declareBean3.setPrice("830");
        declareBean3.setSubject("考试科目：A.职业道德、E.电器");
        declareBean3.setOperate("实        操：A.故障排除、B.元器件检查、C.总成拆装或保养");
        list.add(declareBean3);
        ShiYingEnterDeclareBean declareBean4=new ShiYingEnterDeclareBean();
        declareBean4.setType("五、钣金");
        declareBean4.setPrice("900");
        declareBean4.setSubject("考试科目：A.职业道德、F.钣金");
        declareBean4.setOperate("实        操：A.车身任一部位修复、B.电阻焊、C.气体保护焊、D.制图");
        list.add(declareBean4);
        ShiYingEnterDeclareBean declareBean5=new ShiYingEnterDeclareBean();
        declareBean5.setType("六、涂装");
        declareBean5.setPrice("900");
        declareBean5.setSubject("考试科目：A.职业道德、G.涂装");
        declareBean5.setOperate("实        操：全流程作业");
        list.add(declareBean5);
        ShiYingEnterDeclareBean declareBean6=new ShiYingEnterDeclareBean();
        declareBean6.setType("七、车辆技术评估");
        declareBean6.setPrice("830");
        declareBean6.setSubject("考试科目：A.职业道德、H.车辆技术评估");
        declareBean6.setOperate("实        操：以上五种作业任选一种");
        list.add(declareBean6);
    }
    /**
     * Builds the eight second-tab entries without setting an operate value, which is why the
     * binder hides that line for this tab. Their positions 0 to 7 map onto content4 to content6 in
     * setData.
     */
    private void addListData2(){
        list=new ArrayList<ShiYingEnterDeclareBean>();
        ShiYingEnterDeclareBean declareBean=new ShiYingEnterDeclareBean();
        declareBean.setType("一、发动机维修师");
        declareBean.setPrice("2480");
        declareBean.setSubject("考试科目：发动机机械、发动机性能");
        list.add(declareBean);
        ShiYingEnterDeclareBean declareBean1=new ShiYingEnterDeclareBean();
        declareBean1.setType("二、变速器维修师");
        declareBean1.setPrice("2480");
        declareBean1.setSubject("考试科目：自动变速器和驱动桥、手动变速器和驱动桥");
        list.add(declareBean1);
        ShiYingEnterDeclareBean declareBean2=new ShiYingEnterDeclareBean();
        declareBean2.setType("三、底盘系统维修师");
        declareBean2.setPrice("2480");
        declareBean2.setSubject("考试科目：悬架和转向系统、制动系统");
        list.add(declareBean2);
        ShiYingEnterDeclareBean declareBean3=new ShiYingEnterDeclareBean();
        declareBean3.setType("四、电子电气系统维修师");
        declareBean3.setPrice("2480");
        declareBean3.setSubject("考试科目：电子电气系统、空调和暖风系统");
        list.add(declareBean3);
        ShiYingEnterDeclareBean declareBean4=new ShiYingEnterDeclareBean();
        declareBean4.setType("五、汽车碰撞修复师");
        declareBean4.setPrice("2600");
        declareBean4.setSubject("考试科目：车身喷漆与表面维修、车身修整与钣金维修、车架校正与损坏的维修");
        list.add(declareBean4);
        ShiYingEnterDeclareBean declareBean5=new ShiYingEnterDeclareBean();
        declareBean5.setType("六、汽车配件营销师");
        declareBean5.setPrice("2600");
        declareBean5.setSubject("考试科目：汽车配件供应与经销");
        list.add(declareBean5);
        ShiYingEnterDeclareBean declareBean6=new ShiYingEnterDeclareBean();
        declareBean6.setType("七、汽车碰撞估损师");
        declareBean6.setPrice("2800");
        declareBean6.setSubject("考试科目：汽车碰撞分析与估损");
        list.add(declareBean6);
        ShiYingEnterDeclareBean declareBean7=new ShiYingEnterDeclareBean();
        declareBean7.setType("八、汽车维修企业管理");
        declareBean7.setPrice("2800");
        declareBean7.setSubject("考试科目：汽车维修企业管理");
        list.add(declareBean7);
    }
    /**
     * The parameter shadows the field, so the adapter starts with the list as it is at this call;
     * later tab data reaches it only through notifyDataChanged.
     */
    private void setData(List<ShiYingEnterDeclareBean> list){
        commonAdapter=new CommonAdapter<ShiYingEnterDeclareBean>(me,list,R.layout.shiying_enter_type_declare_list_item) {
            // Runs for each row being shown. It sets all four texts, then branches on the radio
            // button checked at that moment. It attaches a new condition click listener on every
            // bind, so a recycled row never keeps the position captured for an earlier row.
            @Override
            public void convert(ViewHolder holder, final ShiYingEnterDeclareBean t, final int position) {
                holder.setText(R.id.shiying_enter_type_declare_list_item_type,t.getType());
                holder.setText(R.id.shiying_enter_type_declare_list_item_price,t.getPrice());
                holder.setText(R.id.shiying_enter_type_declare_list_item_subject,t.getSubject());
                holder.setText(R.id.shiying_enter_type_declare_list_item_operate,t.getOperate());
                if (shiying_enter_type_declare_group_item1.isChecked()){
                    // recycled rows may still have the operate line hidden from the other tab
                    holder.getView(R.id.shiying_enter_type_declare_list_item_operate).setVisibility(View.VISIBLE);
                    holder.getView(R.id.shiying_enter_type_declare_list_item_condition).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position 0 opens content1 and position 1 opens content2; every later
                            // row, positions 2 to 6 in this tab, falls through to content3.
                            switch (position){
                                case 0:
                                    showDialog(content1);
                                    break;
                                case 1:
                                    showDialog(content2);
                                    break;
                                default:
                                    showDialog(content3);
                                    break;
                            }
                        }
                    });
                }else if (shiying_enter_type_declare_group_item2.isChecked()){
                    // The second tab's entries carry no operate value, so the line is set to GONE
                    // and takes no space instead of showing empty.
                    holder.getView(R.id.shiying_enter_type_declare_list_item_operate).setVisibility(View.GONE);
                    holder.getView(R.id.shiying_enter_type_declare_list_item_condition).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows 0 to 4 share content4, rows 5 and 6 share content5, and row 7
                            // gets content6. For example, tapping the fourth row (position 3)
                            // opens content4.
                            switch (position){
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    showDialog(content4);
                                    break;
                                case 5:
                                case 6:
                                    showDialog(content5);
                                    break;
                                case 7:
                                    showDialog(content6);
                                    break;
                            }
                        }
                    });
                }

            }
        };
        shiying_enter_type_declare_list.setAdapter(commonAdapter);
    }
    /**
     * Creates a fresh dialog with the dialog style and the given text on each tap and keeps no
     * reference to it.
     */
    private void showDialog(String content){
        TypeDeclareDialog declareDialog=new TypeDeclareDialog(me,R.style.dialog,content);
        declareDialog.show();
    }
}
