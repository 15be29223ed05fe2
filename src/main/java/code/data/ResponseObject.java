/*
 * Holds one result: a status meant to match SUCCESS or FAIL, an error code, two messages, three
 * single data strings, three list strings, three object lists and two objects. Callers fill it
 * through setters. The object lists can also be built one entry at a time with the
 * addToDataListObject methods, which create each list on its first add.
 */
package code.data;

import java.util.ArrayList;
import java.util.List;

public class ResponseObject {

    public static final String SUCCESS="success";
    public static final String FAIL="fail";

    private String status;
    /**
     * errorCode is the only instance field that starts as an empty string; status, message and the
     * data strings start as null.
     */
    private String errorCode = "";

    private String message;
    private String message2;

    private String data;
    private String data2;
    private String data3;

    private String dataList;
    private String dataList2;
    private String dataList3;

    /**
     * Each object list stays null until it is first added to or set, so its getter can return
     * null.
     */
    private List<Object> dataListObject;
    private List<Object> dataListObject2;
    private List<Object> dataListObject3;

    private Object dataObject;
    private Object dataObject2;


    /**
     * This is declared void, so it is an ordinary method and not a constructor; new
     * ResponseObject() does not run it, and it resets the fields only when called by name.
     */
    public void ResponseObjet(){
        status="";
        message="";
        data="";
        data2="";
        data3="";
        dataList="";
        dataList2="";
        dataList3="";
        errorCode="";
    }

    /**
     * Also a plain method rather than a constructor, and it sets only status, message and data.
     */
    public void ResponseObjet(String status, String msg, String data){
        this.status=status;
        this.message=msg;
        this.data=data;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
    }

    public void setDataObject2(Object dataObject2) {
        this.dataObject2 = dataObject2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage2(String message) {
        this.message2 = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data) {
        this.data2 = data;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data) {
        this.data3 = data;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    /**
     * Creates the list on the first call and then appends, so entries keep the order in which they
     * were added.
     */
    public void addToDataListObject(Object object) {
        if(this.dataListObject==null){
            this.dataListObject=new ArrayList<>();
        }
        this.dataListObject.add(object);
    }

    public void addToDataListObject2(Object object) {
        if(this.dataListObject2==null){
            this.dataListObject2=new ArrayList<>();
        }
        this.dataListObject2.add(object);
    }

    public void addToDataListObject3(Object object) {
        if(this.dataListObject3==null){
            this.dataListObject3=new ArrayList<>();
        }
        this.dataListObject3.add(object);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<Object> getDataListObject() {
        return dataListObject;
    }

    public List<Object> getDataListObject2() {
        return dataListObject2;
    }

    public List<Object> getDataListObject3() {
        return dataListObject3;
    }

    public String getDataList2() {
        return dataList2;
    }

    public void setDataList2(String dataList2) {
        this.dataList2 = dataList2;
    }

    public void setDataList3(String dataList3) {
        this.dataList3 = dataList3;
    }
    public Object getDataObject2() {
        return dataObject2;
    }

    /**
     * Stores the given list as the field, so later addToDataListObject calls append into that same
     * list.
     */
    public void setDataListObject(List<Object> datas) {
        this.dataListObject=datas;
    }

    public void setDataListObject2(List<Object> datas) {
        this.dataListObject2=datas;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getDataList3() {
        return dataList3;
    }

    public void setDataListObject3(List<Object> datas) {
        this.dataListObject3=datas;
    }

    /**
     * Static accessors that return the SUCCESS and FAIL constants, for comparison with getStatus.
     */
    public static String getSuccess() {
        return SUCCESS;
    }

    public static String getFail() {
        return FAIL;
    }

    public String getMessage2() {
        return message2;
    }

}
