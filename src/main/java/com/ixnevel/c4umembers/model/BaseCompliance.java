/*
 * Keeps process-wide compliance state in static fields: a shared list of Compliance rules and a
 * map from integer keys to complianceSaveData. Both getters return the fields themselves, so
 * callers fill and clear them directly. isAllRuleAccepted scans that list, and showHash prints the
 * map size.
 */
package com.ixnevel.c4umembers.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCompliance {
    private static List<Compliance> compliances = new ArrayList<>();
    private static HashMap<Integer, complianceSaveData> saveDataHashMap = new HashMap<>();


    public static HashMap<Integer, complianceSaveData> getSaveDataHashMap() {
        return saveDataHashMap;
    }
    public static List<Compliance> getCompliances(){
        return compliances;
    }

    /**
     * Returns true on an empty list and stops at the first rule that is not accepted.
     */
    public static boolean isAllRuleAccepted(){
        boolean temp = true;
        for (Compliance compliance : compliances){
            if(!compliance.isAccepted()){
                temp = false;
                break;
            }
        }
        return temp;
    }

    public static void showHash(){
        System.out.println("size : "+saveDataHashMap.size());
        for(Map.Entry<Integer, complianceSaveData> entry : saveDataHashMap.entrySet()) {
        }
    }

}
