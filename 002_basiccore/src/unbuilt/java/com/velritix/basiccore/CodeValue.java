package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.Codec;
import com.velritix.basiccore.GameEngine.Engine;
import com.velritix.basiccore.GameEngine.GameObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * A value tagged with an integer kind and saved under type code 1009. Kinds 8 to 12 hold
 * BasicError elements (list, map, queue, sparse array, stack) that are copied, reset and saved one
 * by one. Kind 15 holds a GameObject.
 */
public class CodeValue extends BasicError {
    private int kind;
    private Object value;

    public CodeValue(int nKind) {
        super(1009, false);
        kind = nKind;
        value = null;
    }
    
    public CodeValue(int nKind, Object oValue) {
        super(1009, false);
        kind = nKind;
        value = oValue;
    }

    public int getKind() {
        return kind;
    }

    public Object getValue() {
        return value;
    }
    
    public void setValue(Object oValue) {
        value = oValue;
    }

    @Override
    public BasicError copy() {
        // The copy starts out sharing the value. Only kinds 8 to 12 replace it with new containers
        // of copied elements. Every other kind keeps the same object, so resetting either copy
        // recycles or releases what the other still holds.
        CodeValue newVal = new CodeValue(getKind(), getValue());
        
        switch (getKind()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                newVal.setValue(getValue());
                break;
            case 8: {
                ArrayList<BasicError> array =(ArrayList<BasicError>) getValue();
                ArrayList<BasicError> retArray = new ArrayList<BasicError>();
                
                for (int x = 0, n = array.size(); x < n; x++) {
                    retArray.add(x, array.get(x).copy());
                }
                
                newVal.setValue(retArray);
                
                break;
            }
            case 9: {
                HashMap<String, BasicError> hash = (HashMap<String, BasicError>)getValue();
                HashMap<String, BasicError> retHash = new HashMap<String, BasicError>();
                
                int nCount = hash.size();
                // The keys are taken into an array first, and the loop then reads the map by key.
                String[] keyset = hash.keySet().toArray(new String[nCount]);
                
                for (int x = 0; x < nCount; x++) {
                    retHash.put(keyset[x], hash.get(keyset[x]).copy());
                }
                
                newVal.setValue(retHash);
                
                break;
            }
            case 10: {
                // The clone is the one drained, so the original queue keeps its elements and
                // order.
                Queue<BasicError> queue = (LinkedList<BasicError>) ((LinkedList<BasicError>)getValue()).clone();
                Queue<BasicError> retQueue = new LinkedList<BasicError>();

                while (queue.size() > 0) {
                    retQueue.add(queue.remove().copy());
                }
                
                newVal.setValue(retQueue);
                break;
            }
            case 11: {
                SparseArray<BasicError> sss = (SparseArray<BasicError>)getValue();
                SparseArray<BasicError> ret = new SparseArray<BasicError>();
                
                int nCount = sss.size();
                for (int x = 0; x < nCount; x++) {
                    int key = sss.keyAt(x);
                    ret.put(key, sss.valueAt(x).copy());
                }
                
                newVal.setValue(ret);
                break;
            }
            case 12: {
                Stack<BasicError> stack =(Stack<BasicError>) getValue();
                int nCount = stack.size();
                
                // toArray lists the stack from the bottom, so pushing in that order gives the copy
                // the same top.
                BasicError[] cont = stack.toArray(new BasicError[nCount]);
                Stack<BasicError> retStack = new Stack<BasicError>();
                
                for (int c = 0; c < nCount; c++) {
                    retStack.push(cont[c].copy());
                }
                newVal.setValue(retStack);
                
                break;
            }
            default:
                break;
        }

        
        return newVal;
    }

    @Override
    public void reset() {
        switch (getKind()) {
            case 2: {
                Bitmap bitmap = (Bitmap) getValue();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                break;
            }
            case 8: {
                ArrayList<BasicError> array =(ArrayList<BasicError>) getValue();
                
                for (int x = 0, n = array.size(); x < n; x++) {
                    BasicError v = array.get(x);
                    if (v != null) {
                        v.reset();
                    }
                }
                
                array.clear();
                break;
            }
            case 9: {
                HashMap<String, BasicError> hash = (HashMap<String, BasicError>)getValue();
                
                int nCount = hash.size();
                String[] keyset = hash.keySet().toArray(new String[nCount]);
                
                for (int x = 0; x < nCount; x++) {
                    BasicError v = hash.get(keyset[x]);
                    if (v != null) {
                        v.reset();
                    }
                }

                hash.clear();
                break;
            }
            case 10: {
                Queue<BasicError> queue = (LinkedList<BasicError>)getValue();

                while (queue.size() > 0) {
                    BasicError v = queue.remove();
                    if (v != null) {
                        v.reset();
                    }
                }

                queue.clear();
                break;
            }
            case 11: {
                SparseArray<BasicError> sss = (SparseArray<BasicError>)getValue();
                
                int nCount = sss.size();
                for (int x = 0; x < nCount; x++) {
                    BasicError v = sss.valueAt(x);
                    if (v != null) {
                        v.reset();
                    }
                }
                
                sss.clear();
                break;
            }
            case 12: {
                Stack<BasicError> stack =(Stack<BasicError>) getValue();
                int nCount = stack.size();
                
                BasicError[] cont = stack.toArray(new BasicError[nCount]);

                for (int c = 0; c < nCount; c++) {
                    if (cont[c] != null) {
                        cont[c].reset();
                    }
                }

                stack.clear();
                break;
            }
            case 13: {
                BitmapSource bitSource = (BitmapSource) getValue();
                if (bitSource != null) {
                    bitSource.release();
                }
                break;
            }
            case 16: {
                Engine engine = (Engine) getValue();
                if (engine != null) {
                    engine.release();
                }
                break;
            }
            default:
                break;
        }
        
        value = null;
        super.reset();
    }

    @Override
    public String localize(String sText) {
        // The tab only separates records, so an empty string gets none in front.
        if (sText.length() > 0) {
            sText += '\t';
        }
        
        // format rejects any record that does not start with 1009. The format number 1 is read
        // back and passed to GameObject.load.
        sText += Codec.encodeInt(1009) + '\t' + Codec.encodeInt(1) + '\t' + Codec.encodeInt(getKind());
        
        switch (getKind()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
                // Saving is not supported for these kinds
                Run.setError(R.string.ERR_SAVECODEOBJECT);
                break;
            case 8: {
                ArrayList<BasicError> array =(ArrayList<BasicError>) getValue();
                int nCount = array.size();

                sText += '\t' + Codec.encodeInt(nCount);
                
                for (int c = 0; c < nCount; c++) {
                    sText = array.get(c).localize(sText + '\t');
                }
                
                break;
            }
            case 9: {
                HashMap<String, BasicError> hash = (HashMap<String, BasicError>)getValue();
                int nCount = hash.size();
                
                sText += '\t' + Codec.encodeInt(nCount);
                
                String[] keyset = hash.keySet().toArray(new String[nCount]);
                
                for (int x = 0; x < nCount; x++) {
                    // Entries are written in HashMap order, so a round trip may change the order;
                    // format does not depend on it.
                    sText = hash.get(keyset[x]).localize(sText + '\t' + keyset[x] + '\t');
                }
                
                break;
            }
            case 10: {
                // A clone is drained so saving leaves the live queue unchanged.
                Queue<BasicError> queue = (LinkedList<BasicError>) ((LinkedList<BasicError>)getValue()).clone();
                int nCount = queue.size();

                sText += '\t' + Codec.encodeInt(nCount);

                while (queue.size() > 0) {
                    sText = queue.remove().localize(sText + '\t');
                }
                
                break;
            }
            case 11: {
                SparseArray<BasicError> sss = (SparseArray<BasicError>)getValue();
                
                int nCount = sss.size();
                sText += '\t' + Codec.encodeInt(nCount);
                
                for (int x = 0; x < nCount; x++) {
                    sText = sss.valueAt(x).localize(sText + '\t' + Codec.encodeInt(sss.keyAt(x)) + '\t');
                }
                
                break;
            }
            case 12: {
                Stack<BasicError> stack =(Stack<BasicError>) getValue();
                int nCount = stack.size();
                
                sText += '\t' + Codec.encodeInt(nCount);
                // Written bottom first, so the pushes in format rebuild the same top.
                BasicError[] cont = stack.toArray(new BasicError[nCount]);
                
                for (int c = 0; c < nCount; c++) {
                    sText = cont[c].localize(sText + '\t');
                }
                break;
            }
            case 15: {
                sText = ((GameObject)getValue()).save(sText + '\t');
                break;
            }
            default:
                break;
        }
        
        return sText;
    }

    @Override
    public String format(String sText) {
        // On a wrong type code the error is set and the text comes back unchanged, with kind and
        // value left as they were.
        if (Codec.decodeInt(sText) != 1009) {
            Run.setError(R.string.ERR_LOADCODEERROR);
            return sText;
        }
        
        sText = ItemList.remove(sText, 0, '\t');
        int nFormat = Codec.decodeInt(sText);
        sText = ItemList.remove(sText, 0, '\t');
        kind = Codec.decodeInt(sText);
        sText = ItemList.remove(sText, 0, '\t');
        
        // Kinds other than 8 to 12 and 15 read no more fields and leave value as it was.
        switch (getKind()) {
            case 8: {
                int nCount = Codec.decodeInt(sText);
                
                sText = ItemList.remove(sText, 0, '\t');
                ArrayList<BasicError> array = new ArrayList<BasicError>();
                
                for (int c = 0; c < nCount; c++) {
                    // decodeInt only reads the element's type code. val.format receives the text
                    // from that code onward and consumes the whole element.
                    BasicError val = BasicError.create(Codec.decodeInt(sText));
                    sText = val.format(sText);
                    array.add(c, val);
                }
                
                setValue(array);
                
                break;
            }
            case 9: {
                int nCount = Codec.decodeInt(sText);
                
                sText = ItemList.remove(sText, 0, '\t');
                
                HashMap<String, BasicError> hash = new HashMap<String, BasicError>();

                for (int c = 0; c < nCount; c++) {
                    // The raw key comes first and ends at the next tab.
                    String sKey = ItemList.extract(sText, 0, '\t');
                    sText = ItemList.remove(sText, 0, '\t');
                    
                    BasicError val = BasicError.create(Codec.decodeInt(sText));
                    sText = val.format(sText);
                    hash.put(sKey, val);
                }
                
                setValue(hash);
                
                break;
            }
            case 10: {
                int nCount = Codec.decodeInt(sText);
                
                sText = ItemList.remove(sText, 0, '\t');
                Queue<BasicError> queue = new LinkedList<BasicError>();
                
                for (int c = 0; c < nCount; c++) {

                    BasicError val = BasicError.create(Codec.decodeInt(sText));
                    sText = val.format(sText);
                    queue.add(val);
                }
                
                setValue(queue);
                
                break;
            }
            case 11: {
                int nCount = Codec.decodeInt(sText);

                sText = ItemList.remove(sText, 0, '\t');
                SparseArray<BasicError> sss = new SparseArray<BasicError>();
                
                for (int c = 0; c < nCount; c++) {
                    int nKey = Codec.decodeInt(sText);
                    sText = ItemList.remove(sText, 0, '\t');
                    
                    BasicError val = BasicError.create(Codec.decodeInt(sText));
                    sText = val.format(sText);
                    sss.put(nKey, val);
                }
                
                setValue(sss);
                
                break;
            }
            case 12: {
                int nCount = Codec.decodeInt(sText);
                
                sText = ItemList.remove(sText, 0, '\t');
                Stack<BasicError> stack = new Stack<BasicError>();
                
                for (int c = 0; c < nCount; c++) {

                    BasicError val = BasicError.create(Codec.decodeInt(sText));
                    sText = val.format(sText);
                    stack.push(val);
                }
                
                setValue(stack);
                
                break;
            }
            case 15: {
                // The GameObject starts empty and fills itself from the text, using the saved
                // format number.
                GameObject obj = new GameObject(null);
                
                sText = obj.load(sText, nFormat);
                setValue(obj);
                
                break;
            }
            default:
                break;
        }
        
        return sText;
    }
    
}
