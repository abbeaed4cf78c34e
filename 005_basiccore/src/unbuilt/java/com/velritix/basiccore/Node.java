/*
 * Wraps one value of a numbered object type inside the interpreter's variable model. The types
 * cover collections (Stack 12, ArrayList 8, LinkedList queue 10, String-keyed HashMap 9,
 * SparseArray 11) whose elements are ArrayVariables or null, plus bitmaps, game objects and engine
 * resources. copy, reset, appendTo and accept all switch on the type code read through clear(),
 * and each recurses into the elements' own method of the same name, so nesting works to any depth.
 * appendTo writes tab-separated fields that accept parses back in the same order, so the two must
 * change together.
 */
package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.velritix.basiccore.GameEngine.GameEntity;
import com.velritix.basiccore.GameEngine.GameObject;
import com.velritix.basiccore.GameEngine.GameResource;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * A variable holding an object (bitmap, collection or game engine object) of a given type.
 */
public class Node extends ArrayVariable {
    /**
     * The type code that every switch below dispatches on; accept overwrites it from the stream.
     */
    private int column;      // Tipus de l'objecte
    /**
     * The wrapped value, read through clearSubarray(). Its Java class must match column, because
     * each switch casts it without checking.
     */
    private Object row;      // L'objecte


    /** 
     *  Constructor.
     * @param type Tipus
     */
    public Node(int type) { 
        // The tag 1009 passed here is the same one appendTo writes first and accept insists on
        // reading back.
        super(1009, false);
        column = type; 
        row = null;
    }


    /** 
     *  Constructor alterno.
     * @param type Tipus
     * @param value objecte
     */
    public Node(int type, Object value) {
        super(1009, false);
        column = type;
        row = value;
    }


    /** 
     *  Returns the variabe type.
     * @return The type
     */
    public int clear() { return column; }

  
    /** 
     *  Torna l'objecte.
     * @return L'objecte
     */
    public Object clearSubarray() { return row; }

    
    /** 
     *  Set the object.
     * @param value object
     */
    public void setObject (Object value) {
        // Replaces the reference only; the old value is neither reset nor released.
        row = value;
    }


    /** 
     *  Copy the object.
     * @return A copy of the object
     */
    @Override
    public ArrayVariable copy() {
        // The copy starts out sharing the same object. The collection cases below replace it with
        // a new container, while the default case keeps the shared reference, so bitmaps and game
        // objects are not duplicated.
        Node dup = new Node (clear(), clearSubarray());
        if (clearSubarray() == null) 
            return dup;
            
        // Every non-null element is deep-copied through its own copy(), and null slots stay null
        // in the same position.
        switch (clear()) {
            case 12: {  // Stack
                Stack value = (Stack)clearSubarray();
                int size = value.size();
                dup.setObject (new Stack());
                ArrayVariable[] values = new ArrayVariable[size];
                // toArray lists the stack from bottom to top, so pushing in that order rebuilds it
                // with the same top element.
                values = (ArrayVariable[])value.toArray(values);
                for (int i=0; i<size; i++)
                    if (values[i] == null)
                        ((Stack)dup.clearSubarray()).push(null);
                    else
                        ((Stack)dup.clearSubarray()).push(values[i].copy());
                }
                break;
            case 8: {  // ArrayList
                ArrayList value = (ArrayList)clearSubarray();
                ArrayList newA = new ArrayList();
                int size = value.size();
                for (int i=0; i<size; i++) {
                    ArrayVariable val = (ArrayVariable) value.get(i);
                    if (val == null)
                        newA.add (i, null);
                    else
                        newA.add(i, val.copy());            
                    }
                dup.setObject (newA);
                }   
                break;
            case 10: {  // Queue
                // The loop below drains its list with remove(), so it works on a shallow clone and
                // leaves the source queue intact.
                LinkedList value = (LinkedList)((LinkedList)clearSubarray()).clone();
                Queue newQ = new LinkedList();
                while (value.size() > 0) {
                    ArrayVariable val = (ArrayVariable)value.remove();
                    if (val == null)
                        newQ.add(null);
                    else
                        newQ.add (val.copy());
                    }
                dup.setObject (newQ);
                }
                break;
            case 9: {  // HashMap
                HashMap value = (HashMap)clearSubarray();
                HashMap newM = new HashMap();
                int size = value .size();
                // Casting the key set to String[] requires every key to be a String; otherwise
                // toArray throws ArrayStoreException.
                String keys[] = (String[]) value.keySet().toArray (new String[size]);                        
                for (int i=0; i<size; i++) {
                    ArrayVariable val = (ArrayVariable)value.get (keys[i]);
                    if (val == null)
                        newM.put (keys[i], null);
                    else
                        newM.put (keys[i], val.copy());
                    }
                dup.setObject (newM);
                }
                break;
            case 11: {  // SparseArray
                SparseArray sp = (SparseArray)clearSubarray();
                SparseArray newSp = new SparseArray();
                int size = sp .size();
                // keyAt and valueAt walk the entries by index in ascending key order, and put
                // keeps each original key.
                for (int i=0; i<size; i++) {
                    ArrayVariable val = (ArrayVariable)sp.valueAt (i);
                    if (val == null)
                        newSp.put (sp.keyAt (i), null);
                    else
                        newSp.put (sp.keyAt(i), val.copy());
                    }
                dup.setObject (newSp);
                }
                break;
            default:
                dup.setObject (clearSubarray());
            }
        return dup;
        }


    /*
     *  Reset and frees the object
     */
    @Override
    public void reset() {
        // Elements are reset before their container is cleared, because after clear() they can no
        // longer be reached from here to be freed.
        if (clearSubarray() != null) switch (clear()) {
            case 12: {  // Stack
                Stack objs = (Stack)clearSubarray();
                int size = objs.size();
                ArrayVariable objects[] = new ArrayVariable[size];
                objects = (ArrayVariable[])objs.toArray(objects);
                for (int i=0; i<size; i++)
                    if (objects[i] != null)
                        objects[i].reset();
                objs.clear();
                }
                break;
            case 8: {  // ArrayList
                ArrayList objs = (ArrayList)clearSubarray();
                int size = objs.size();
                for (int i=0; i<size; i++) {
                    ArrayVariable object = (ArrayVariable)objs.get(i);
                    if (object != null)
                        object.reset();
                    }
                objs.clear();
                }
                break;
            case 10: {  // Queue
                LinkedList objs = (LinkedList)clearSubarray();
                // Unlike copy and appendTo, this case drains the stored list directly, since the
                // list is being emptied anyway.
                while (objs.size() > 0) {
                    ArrayVariable object = (ArrayVariable)objs.remove();
                    if (object != null)
                        object.reset();
                    }  
                objs.clear();
                }
                break; 
            case 9: {  // HashMap
                HashMap objs = (HashMap)clearSubarray();
                int size = objs.size();
                String keys[] = (String[]) objs.keySet().toArray(new String[size]);                        
                for (int i=0; i<size; i++) {
                    ArrayVariable object = (ArrayVariable) objs.get (keys[i]);
                    if (object != null)
                        object.reset();
                    }
                objs.clear();                
                }
                break; 
            case 11: {  // SparseArray
                SparseArray objs = (SparseArray)clearSubarray();
                int size = objs.size();
                for (int i=0; i<size; i++) {
                    ArrayVariable object = (ArrayVariable)objs.valueAt(i);
                    if (object != null)
                        object.reset();
                    }  
                objs.clear();
                }
                break; 
            // recycle() frees the pixel memory, so any other holder of the same Bitmap, such as a
            // copy() result that shared it, can no longer draw it.
            case 2:  // Bitmap
                Bitmap img = (Bitmap)clearSubarray();         
                if (img != null)
                        img.recycle();
                break;
            case 13: {
                // Engine entities and resources are released. Types with no case here, including
                // game objects (15), only lose the reference below.
                GameEntity gameEntity = (GameEntity)clearSubarray();
                if (gameEntity != null)
                    gameEntity.release();
                }
                break;
            case 16: {
                GameResource gameResource = (GameResource)clearSubarray();
                if (gameResource != null)
                    gameResource.release();
                }
                break;
            }
        // Cleared for every type, so after reset the node holds null with its type code unchanged.
        row = null;    
        super.reset();
        }



    /*
     *  Append all the object to string
     *
     * @param StringBuilder buffer
     * @return St the appeded buffer
     */
    @Override
    public StringBuilder appendTo (StringBuilder buffer) {
        int size;
        // A separator is written only when something comes before this node, so a nested node's
        // fields follow its parent's directly.
        if (buffer.length() > 0)
            buffer.append('\t');
        // The header is three fields: the tag that accept checks, format version 2, then the type
        // code.
        TabDataStream.appendInt (buffer, 1009);
            buffer.append('\t');
        TabDataStream.appendInt (buffer, 2);
        buffer.append('\t');
        TabDataStream.appendInt (buffer, clear());

        // A null object ends with an empty field (a trailing tab), which accept detects with
        // atFieldEnd right after it reads the type.
        if (clearSubarray() == null) {
            buffer.append('\t');
            return buffer;
            }

        // Example: an ArrayList [null, x] written into an empty buffer gives 1009, 2, 8, the size
        // 2, an empty field for the null, then x's own fields. Each element's appendTo supplies
        // its own leading tab because the buffer is no longer empty.
        switch (clear()) {
            case 12: {  // Stack
                Stack s = (Stack)clearSubarray();
                size = s.size();
                buffer.append('\t');
                TabDataStream.appendInt (buffer, size);
                ArrayVariable[] vars = new ArrayVariable[size];
                vars = (ArrayVariable[])s.toArray(vars);
                for (int j=0; j<size; j++)
                    if (vars[j] == null)
                        buffer.append('\t');
                    else
                        buffer = vars[j].appendTo(buffer);
                }
                break;
            case 8: {  // ArrayList
                ArrayList arrayList = (ArrayList)clearSubarray();
                size = arrayList.size();
                buffer.append('\t');
                TabDataStream.appendInt (buffer, size);
                for (int j=0; j<size; j++) {
                    ArrayVariable val = (ArrayVariable)arrayList.get(j);
                    if (val == null)
                        buffer.append('\t');
                    else
                        buffer = val.appendTo(buffer);
                    }
                }
                break;
            case 10: {  // Queue
                LinkedList queue = (LinkedList)((LinkedList)clearSubarray()).clone();
                size = queue.size();
                buffer.append('\t');
                TabDataStream.appendInt (buffer, size);
                while (queue.size() > 0) {
                    ArrayVariable val = (ArrayVariable)queue.remove();
                    if (val == null)
                        buffer.append('\t');
                    else                    
                        buffer = val.appendTo(buffer);
                    }
                }
                break;
            case 9: {  // HashMap
                HashMap hash = (HashMap)clearSubarray();
                size = hash.size();
                buffer.append('\t');
                TabDataStream.appendInt (buffer, size);
                if (size > 0) {
                    String keys[] = null;
                    try {
                        keys = (String[]) hash.keySet().toArray(new String[size]);                        
                        // Keys are sorted case-insensitively so the output does not depend on the
                        // map's hash order.
                        Arrays.sort(keys, 0, keys.length, String.CASE_INSENSITIVE_ORDER);
                        }
                    catch (Exception e) {
                        // Here break leaves the switch, so only the size has been written and no
                        // entries follow it.
                        Run.setError (R.string.ERR_SAVECODEFORMATERROR, e.getMessage());
                        break;
                        }
                    catch (Error e) {
                        Run.setError (R.string.ERR_OUTOFMEMORY, e.getMessage());
                        break;
                        }
                    for (int j=0; j<size; j++) {
                        buffer.append('\t');
                        try {
                            // URL-encoding in UTF-8 turns a tab inside a key into %09, so a key
                            // can never split into two fields; accept decodes it when the format
                            // version is above 1.
                            buffer.append (URLEncoder.encode(keys[j], "utf-8"));
                            }
                        catch (Exception e) {
                            Run.setError (R.string.ERR_SAVECODEFORMATERROR, e.getMessage());
                            // This break leaves only the entry loop, so the remaining entries are
                            // skipped.
                            break;
                            }
                        ArrayVariable val = (ArrayVariable)hash.get(keys[j]);
                        if (val == null)
                            buffer.append('\t');
                        else                    
                            val.appendTo(buffer);
                        }
                    }
                }
                break;
            case 11: {  // SparseArray
                SparseArray sp = (SparseArray)clearSubarray();
                size = sp.size();
                buffer.append('\t');
                TabDataStream.appendInt (buffer, size);
                for (int j=0; j<size; j++) {
                    buffer.append('\t');
                    // Each entry writes its integer key field before the value fields.
                    TabDataStream.appendInt (buffer, sp.keyAt(j));
                    ArrayVariable val = (ArrayVariable)sp.valueAt(j);
                    if (val == null)
                        buffer.append('\t');
                    else                    
                        buffer = val.appendTo(buffer);
                    }
                }
                break;
            case 15: 
                GameObject gameObject = (GameObject)clearSubarray();         
                // Game objects serialize themselves; accept's case 15 passes the format version to
                // GameObject.load to read them back.
                buffer = gameObject.appendTo(buffer);
                break;
            default:
                // Any other type (bitmaps, entities, resources) cannot be saved: an error is
                // recorded and only the header is returned.
                Run.setError (R.string.ERR_SAVECODEOBJECT);
            }
        return buffer;
        }



    /*
     *  Load the object from a stream
     *
     * @param value stream
     */
    @Override
    public void accept (TabDataStream value)
    {
        int readed_type = 0;
        int size;
        // An empty field at the start gives a null object; skipping the field keeps the stream
        // aligned for the fields that follow.
        if (value.atFieldEnd()) {
            setObject (null);
            value.nextField();
            return;
            }
        readed_type = value.nextInt();
        // A wrong tag aborts with an error and leaves the type and object unchanged.
        if (readed_type != 1009) {
            Run.setError (R.string.ERR_LOADCODEERROR_OBJ);
            return;
            }
        // The version decides how HashMap keys are read and is passed on to GameObject.load.
        int format_version = (int) value.nextInt();                     // Input format version
        column = (int) value.nextInt();                             // Object type

        // Matches the trailing tab that appendTo writes for a null object.
        if (value.atFieldEnd()) {
            value.nextField();
            setObject (null);
            return;
            }
        switch (clear()) {
            case 12:  // Stack
                size = value.nextInt();
                Stack s = new Stack();
                // Each element loop also stops as soon as Run.hasError() reports an error, and the
                // partial collection is still stored by setObject.
                for (int i=0; (i<size) && !Run.hasError(); i++) {
                    // An empty field stands for a null element, which appendTo writes as a bare
                    // tab.
                    if (value.atFieldEnd()) {
                        s.push(null);
                        value.nextField();
                        }
                    else {
                        // peekInt reads the element's leading tag without consuming it.
                        // createVariable uses the tag to pick the variable class, and the
                        // element's own accept can still read and check that tag.
                        ArrayVariable var = (ArrayVariable)ArrayVariable.createVariable(value.peekInt());
                        // A null variable aborts the whole load without storing the elements read
                        // so far.
                        if (var == null) {
                            Run.setError(R.string.ERR_OUTOFMEMORY); 
                            return;
                            }
                        var.accept(value);
                        s.push (var);
                        }
                    }
                setObject(s);
                break;
            case 8:  // ArrayList
                size = value.nextInt();
                ArrayList arrayList = new ArrayList();
                for (int i=0; (i<size) && !Run.hasError(); i++) {
                    if (value.atFieldEnd()) {
                        arrayList.add(i, null);
                        value.nextField();
                        }
                    else {
                        ArrayVariable var = (ArrayVariable)ArrayVariable.createVariable(value.peekInt());
                        if (var == null) {
                            Run.setError(R.string.ERR_OUTOFMEMORY); 
                            return;
                            }
                        var.accept(value);
                        arrayList.add(i, var);
                        }
                    }
                setObject(arrayList);
                break;
            case 10:  // Queue
                size = value.nextInt();
                Queue queue = new LinkedList();
                for (int i=0; (i<size) && !Run.hasError(); i++) {
                    if (value.atFieldEnd()) {
                        queue.add(null);
                        value.nextField();
                        }
                    else {
                        ArrayVariable var = (ArrayVariable)ArrayVariable.createVariable(value.peekInt());
                        if (var == null) {
                            Run.setError(R.string.ERR_OUTOFMEMORY); 
                            return;
                            }
                        var.accept(value);
                        queue.add (var);
                        }
                    }
                setObject(queue);
                break;
            case 9:  // HashMap
                size = value.nextInt();
                HashMap hash = new HashMap();
                String key = "";
                for (int i=0; (i<size) && !Run.hasError(); i++) {
                    // Version 1 streams stored keys raw, while later versions URL-encode them,
                    // matching appendTo.
                    if (format_version > 1) try {
                        key = URLDecoder.decode(value.nextField().toString(), "UTF-8");
                        } 
                    catch (Exception e) {
                        // After a decode error, key keeps its earlier value for this entry, and
                        // the loop ends at its next check.
                        Run.setError(R.string.ERR_LOADCODEERROR_HASH_KEY, e.getMessage()); 
                        }
                    catch (Error e) {
                        Run.setError(R.string.ERR_OUTOFMEMORY); 
                        }
                    else 
                        key = value.nextField().toString();
                    if (value.atFieldEnd()) {
                        hash.put (key, null);
                        value.nextField();
                        }
                    else {
                        ArrayVariable var = (ArrayVariable)ArrayVariable.createVariable(value.peekInt());
                        if (var == null) {
                            Run.setError(R.string.ERR_OUTOFMEMORY); 
                            return;
                            }
                        var.accept(value);
                        hash.put (key, var);
                        }
                    }
                setObject(hash);
                break;
            case 11:  // SparseArray
                size = value.nextInt();
                SparseArray sp = new SparseArray();
                for (int i=0; (i<size) && !Run.hasError(); i++) {
                    // Each SparseArray entry starts with its integer key, matching appendTo.
                    int keyInt = value.nextInt();
                    if (value.atFieldEnd()) {
                        sp.put (keyInt, null);
                        value.nextField();
                        }
                    else {
                        ArrayVariable var = (ArrayVariable)ArrayVariable.createVariable(value.peekInt());
                        if (var == null) {
                            Run.setError(R.string.ERR_OUTOFMEMORY); 
                            return;
                            }
                        var.accept(value);
                        sp.put (keyInt, var);
                        }
                    }
                setObject(sp);
                break;
            case 15: 
                // A fresh GameObject reads its own fields from the stream using the format
                // version.
                GameObject gameObject = new GameObject(null);                         
                gameObject.load (value, format_version);
                setObject(gameObject);            
                break;
            // Other type codes read nothing further and leave the current object in place.
            default:
                break;
            }
        }

    }
