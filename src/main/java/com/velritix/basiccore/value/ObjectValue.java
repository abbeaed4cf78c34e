/*
 * Wraps an arbitrary host object in an interpreter value, tagged with an integer kind that indexes
 * TYPE_NAMES and is reported through getDimensions. Kinds 8 to 12 hold collections of Operand
 * elements, and copying, clearing, saving and loading each switch on that kind. appendTo writes
 * tab-separated fields in the order opcode 1009, format version 2, kind, then a count and the
 * elements. visit reads the fields back in the same order, so the two must be changed together.
 * Elements are written and read through their own appendTo, visit and create, which lets
 * collections nest.
 */
package com.velritix.basiccore.value;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.sprite.BitmapFont;
import com.velritix.basiccore.sprite.Sprite;
import com.velritix.basiccore.sprite.TextModifier;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * Object-typed operand; the kind is fixed by the constructor and can only change through
 * assignValue or clearState.
 */
public class ObjectValue extends com.velritix.basiccore.data.value.Value {
    /**
     * Position is the kind number, so kind 9 shows as "Hash Table" and kind 15 as "Gen Sprite";
     * kinds outside this array fall to the fallback in getTypeName.
     */
    private static final String[] TYPE_NAMES = {"Generic",
            "Cursor",
            "Bitmap",
            "Mat Cholesky Decomposition",
            "Mat Eigenvalue Decomposition",
            "Mat LU Decomposition",
            "Mat QR Decomposition",
            "Mat Singular Value Decomposition",
            "Array List",
            "Hash Table",
            "Queue",
            "Sparse Array",
            "Stack",
            "Gen Tileset",
            "Gen Tile Atlas",
            "Gen Sprite",
            "Gen Font",
            "Gen Text",
            "Gen Background"};
    /**
     * Kind index into TYPE_NAMES; 0 is the Generic kind, which assignValue lets adopt a source's
     * kind.
     */
    private int kind;
    /**
     * Raw payload, null when empty; for kinds 8 to 12 it is a collection whose elements are
     * Operand or null.
     */
    Object value;

    /**
     * Starts with no payload; the first argument becomes the kind.
     */
    public ObjectValue(int cId, Interpreter m) {
        super(false, m);
        kind = cId;
        value = null;
    }

    /**
     * Stores the given object by reference as the payload.
     */
    public ObjectValue(int cId, Object val, Interpreter m) {
        super(false, m);
        kind = cId;
        value = val;
    }

    @Override
    public int getOpcode() {
        // The same number is written as the first saved field by appendTo and checked by visit
        // when loading.
        return 1009;
    }

    @Override
    public boolean isObject() {
        return true;
    }

    @Override
    public int getDimensions() {
        // Returns the object kind rather than array dimensions; assignValue, applyTo and every
        // kind switch rely on this.
        return kind;
    }

    @Override
    public String getTypeName() {
        // An out-of-range kind throws on the array lookup. The catch then builds the localized
        // "unknown" text followed by the number between the two angle marks, so kind 25 shows as
        // that text plus '›25‹'.
        try {
            return TYPE_NAMES[getDimensions()];
        } catch (Exception e) {
            return machine.getString(R.string.UNKNOWN) + '\u203A' + getDimensions() + '\u2039';
        }
    }

    @Override
    public ObjectValue asTypeInfo() {
        return this;
    }

    @Override
    public String asString() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append('\u2039');
        // Uses the name the machine keeps for this slot if it has one. Otherwise it builds type
        // name, the OBJECT word, the UNNAMED marker, and either a NULL marker or '@' plus the
        // payload's hash code in hex.
        String name = machine.getObjectName(getSlot(), this);
        if (name.length() > 0) {
            result.append(name);
        } else {
            result.append(getTypeName());
            result.append(' ');
            result.append(machine.getString(R.string.OBJECT));
            result.append(' ');
            result.append('\u2039');
            result.append(machine.getString(R.string.UNNAMED));
            result.append('\u203A');
            result.append(asRaw() == null ? ('\u2039' + machine.getString(R.string.NULL) + '\u203A')
                    : ("@" + Integer.toHexString(asRaw().hashCode())));
        }
        result.append('\u203A');
        return result.toString();
    }

    @Override
    public String toBriefString(boolean arrayBrackets) {
        // arrayBrackets is not used; the variable name is preferred, and the operand symbol is
        // used when the slot has no name.
        String name = machine.getVariableName(getSlot());
        if (name.length() < 1) {
            return '\u2039' + getSymbol() + '\u203A';
        } else {
            return '\u2039' + name + '\u203A';
        }
    }

    @Override
    public Object asRaw() {
        return value;
    }

    /**
     * A constant reports an error and keeps its payload; either way this operand is returned so
     * callers can chain.
     */
    public Operand setValue(Object newValue) {
        if (isConstant()) {
            reportConstantError();
        } else {
            value = newValue;
        }
        return this;
    }

    @Override
    public Operand assignValue(Operand src) {
        // A non-object source is reported as a type mismatch and leaves this operand unchanged.
        if (!src.isObject()) {
            machine.reportError(R.string.ERR_TYPEMISMATCHNONOBJECT);
            return this;
        }
        // Differing kinds are accepted only when this side is Generic. A kind-0 target given a
        // kind-9 source becomes a Hash Table, while a kind-8 target given a kind-9 source reports
        // an error.
        if (src.getDimensions() != getDimensions()) {
            if (kind != 0) {
                machine.reportError(R.string.ERR_TYPEMISMATCHOBJECTNOMATCH);
                return this;
            }
            kind = src.getDimensions();
        }
        kind = src.getDimensions();
        // setValue stores the source's raw reference, so after assignment both operands point at
        // the same payload object.
        return setValue(src.asRaw());
    }

    @Override
    public Operand applyTo(Operand below) {
        // A scalar operand is rewrapped as an object with its kind and raw payload; anything else
        // becomes an ArrayValue built from the operand's kind and dimensions.
        if (below.isScalar()) {
            return new ObjectValue(below.getDimensions(), below.asRaw(), machine);
        } else {
            return (new ArrayValue(false, below.getDimensions(), below.getDims(), machine)).withOperand(below);
        }
    }

    // The fresh collections go to this object; the copy keeps the original ones.
    public Operand deepCopy() {
        // Starts as a new wrapper with the same kind and the same payload reference.
        ObjectValue copyObject = new ObjectValue(getDimensions(), value, machine);

        // A null payload needs no copying of elements.
        if (value == null) {
            return copyObject;
        } else
            switch (getDimensions()) {
                // Each element is duplicated, and null elements stay null at the same index, so
                // the size and positions are preserved.
                case 8: // Array List
                    ArrayList currArrList = (ArrayList) value;
                    ArrayList newArrList = new ArrayList();
                    Operand currArrListValue;
                    int numTerms = currArrList.size();
                    for (int i = 0; i < numTerms; i++) {
                        currArrListValue = (Operand) currArrList.get(i);
                        if (currArrListValue == null) {
                            newArrList.add(i, null);
                        } else {
                            newArrList.add(i, (Operand) currArrListValue.duplicate());
                        }
                    }
                    value = newArrList;
                    break;
                case 9: // Hash Table
                    HashMap currHashTbl = (HashMap) value;
                    HashMap newHashTbl = new HashMap();
                    Operand currHashTblValue;
                    numTerms = currHashTbl.size();
                    // Takes a snapshot of the keys into a String array sized to the current count,
                    // so the loop covers exactly the entries present when it starts.
                    String[] keys = (String[]) currHashTbl.keySet().toArray(new String[numTerms]);
                    for (int i = 0; i < numTerms; i++) {
                        currHashTblValue = (Operand) currHashTbl.get(keys[i]);
                        if (currHashTblValue == null) {
                            newHashTbl.put(keys[i], null);
                        } else {
                            newHashTbl.put(keys[i], (Operand) currHashTblValue.duplicate());
                        }
                    }
                    value = newHashTbl;
                    break;
                case 10: // Queue
                    // Works on a clone so that draining it with remove leaves the live queue
                    // intact; FIFO order carries over to the new queue.
                    Queue currQueue = (Queue) ((LinkedList) value).clone();
                    Queue newQueue = new LinkedList();
                    Operand currQueueValue;
                    while (currQueue.size() > 0) {
                        currQueueValue = (Operand) currQueue.remove();
                        if (currQueueValue == null) {
                            newQueue.add(null);
                        } else {
                            newQueue.add((Operand) currQueueValue.duplicate());
                        }
                    }
                    value = newQueue;
                    break;
                case 11: // Sparse Array
                    // Walks by internal index and reuses keyAt(i), so each duplicated element
                    // keeps its original integer key.
                    SparseArray currSparseArr = (SparseArray) value;
                    SparseArray newArr = new SparseArray();
                    Operand currSparseArrValue;
                    numTerms = currSparseArr.size();
                    for (int i = 0; i < numTerms; i++) {
                        currSparseArrValue = (Operand) currSparseArr.valueAt(i);
                        if (currSparseArrValue == null) {
                            newArr.put(currSparseArr.keyAt(i), null);
                        } else {
                            newArr.put(currSparseArr.keyAt(i), (Operand) currSparseArrValue.duplicate());
                        }
                    }
                    value = newArr;
                    break;
                case 12: // Stack
                    Stack currStack = (Stack) value;
                    numTerms = currStack.size();
                    // toArray lists the stack from bottom to top, so pushing in that order
                    // rebuilds the same top element.
                    Operand[] currStackValues = (Operand[]) currStack.toArray(new Operand[numTerms]);
                    Stack newStack = new Stack();
                    for (int i = 0; i < numTerms; i++) {
                        if (currStackValues[i] == null) {
                            newStack.push(null);
                        } else {
                            newStack.push((Operand) currStackValues[i].duplicate());
                        }
                    }
                    value = newStack;
                    break;
                // Kinds without a collection case, such as Bitmap or sprites, keep sharing the one
                // payload object.
                default:
                    copyObject.value = value;
                    break;
            }
        return copyObject;
    }

    @Override
    public void clearState() {
        // Collections are emptied in place, so any other operand holding the same reference, for
        // example after assignValue, sees them emptied as well.
        if (value != null) switch (getDimensions()) {
            case 8: // Array List
                ((ArrayList) value).clear();
                break;
            case 9: // Hash Table
                ((HashMap) value).clear();
                break;
            case 10: // Queue
                ((LinkedList) value).clear();
                break;
            case 11: // Sparse Array
                ((SparseArray) value).clear();
                break;
            case 12: // Stack
                ((Stack) value).clear();
                break;
            // Bitmap payloads are recycled, and tileset and font payloads are released, before the
            // reference is dropped.
            case 2: // Bitmap
                Bitmap bmp = (Bitmap) value;
                if (bmp != null) {
                    bmp.recycle();
                }
                break;
            case 13: // Gen Tileset
                TextModifier bmpSubText = (TextModifier) value;
                if (bmpSubText != null) {
                    bmpSubText.release();
                }
                break;
            case 16: // Gen Font
                BitmapFont bmpFont = (BitmapFont) value;
                if (bmpFont != null) {
                    bmpFont.release();
                }
                break;
        }
        // Resetting to Generic lets a later assignValue adopt any kind into this slot.
        kind = 0;
        value = null;
        super.clearState();
    }

    @Override
    public StringBuilder appendTo(StringBuilder out) {
        // A tab goes before this record only when the buffer already holds text, so records stay
        // tab-delimited when appended one after another.
        if (out.length() > 0) {
            out.append('\t');
        }
        DataStream.writeInt(out, 1009);
        out.append('\t');
        // Format version; visit reads it and URL-decodes hash keys only when it is above 1.
        DataStream.writeInt(out, 2);
        out.append('\t');
        DataStream.writeInt(out, getDimensions());
        // A null payload is saved as an empty field, which visit detects with isNullField.
        if (value == null) {
            out.append('\t');
        } else {
            switch (getDimensions()) {
                case 8: // Array List
                    // Saved as the element count followed by each element, with a null element
                    // written as an empty field.
                    ArrayList currArrList = (ArrayList) value;
                    int numTerms = currArrList.size();
                    out.append('\t');
                    DataStream.writeInt(out, numTerms);
                    for (int i = 0; i < numTerms; i++) {
                        Operand listItem = (Operand) currArrList.get(i);
                        if (listItem == null) {
                            out.append('\t');
                        } else {
                            out = listItem.appendTo(out);
                        }
                    }
                    break;
                case 9: // Hash Table
                    HashMap currHashTbl = (HashMap) value;
                    numTerms = currHashTbl.size();
                    out.append('\t');
                    DataStream.writeInt(out, numTerms);
                    if (numTerms > 0) {
                        String[] keys;
                        try {
                            keys = (String[]) currHashTbl.keySet().toArray(new String[numTerms]);
                            // Sorting keys case-insensitively gives the same entry order on every
                            // save, whatever the order of the HashMap. If this step fails, the
                            // count has already been written but no entries follow.
                            Arrays.sort(keys, 0, keys.length, String.CASE_INSENSITIVE_ORDER);
                        } catch (Exception e) {
                            machine.reportErrorDetail(R.string.ERR_SAVECODEFORMATERROR, "HashTable1 - " + e.toString());
                            break;
                        } catch (Error outOfMemory) {
                            machine.reportErrorDetail(R.string.ERR_OUTOFMEMORY, outOfMemory.getMessage());
                            break;
                        }
                        for (int i = 0; i < numTerms; i++) {
                            out.append('\t');
                            try {
                                // Keys are URL-encoded as UTF-8 so they cannot contain a raw tab;
                                // "a b" is written as "a+b", and a tab inside a key becomes "%09".
                                out.append((URLEncoder.encode(keys[i], "utf-8")));
                            } catch (Exception e) {
                                machine.reportErrorDetail(R.string.ERR_SAVECODEFORMATERROR, "HashTable2 - " + e.toString());
                                break;
                            }
                            Operand hashItem = (Operand) currHashTbl.get(keys[i]);
                            if (hashItem == null) {
                                out.append('\t');
                            } else {
                                hashItem.appendTo(out);
                            }
                        }
                    }
                    break;
                case 10: // Queue
                    // Drains a clone so that saving does not empty the live queue; elements are
                    // written front first.
                    Queue currQueue = (Queue) ((LinkedList) value).clone();
                    numTerms = currQueue.size();
                    out.append('\t');
                    DataStream.writeInt(out, numTerms);
                    Operand currQueueValue;
                    while (currQueue.size() > 0) {
                        currQueueValue = (Operand) currQueue.remove();
                        if (currQueueValue == null) {
                            out.append('\t');
                        } else {
                            out = currQueueValue.appendTo(out);
                        }
                    }
                    break;
                case 11: // Sparse Array
                    SparseArray currSparseArray = (SparseArray) value;
                    numTerms = currSparseArray.size();
                    out.append('\t');
                    DataStream.writeInt(out, numTerms);
                    for (int i = 0; i < numTerms; i++) {
                        out.append('\t');
                        // Each sparse element is preceded by its integer key, matching the
                        // key-then-value read in visit.
                        DataStream.writeInt(out, currSparseArray.keyAt(i));
                        Operand sparseItem = (Operand) currSparseArray.valueAt(i);
                        if (sparseItem == null) {
                            out.append('\t');
                        } else {
                            out = sparseItem.appendTo(out);
                        }
                    }
                    break;
                case 12: // Stack
                    Stack currStack = (Stack) value;
                    numTerms = currStack.size();
                    out.append('\t');
                    DataStream.writeInt(out, numTerms);
                    // Elements are written from bottom to top, the order in which visit pushes
                    // them back.
                    Operand[] currStackValues = (Operand[]) currStack.toArray(new Operand[numTerms]);
                    for (int i = 0; i < numTerms; i++) {
                        if (currStackValues[i] == null) {
                            out.append('\t');
                        } else {
                            out = currStackValues[i].appendTo(out);
                        }
                    }
                    break;
                case 15: // Gen Sprite
                    Sprite ph = (Sprite) value;
                    // Sprite payloads write their own fields after the kind.
                    out = ph.writeTo(out);
                    break;
                default:
                    // Other kinds have no saved form; an error is reported, and out still holds
                    // the opcode, version and kind header.
                    machine.reportError(R.string.ERR_SAVECODEOBJECT);
                    break;
            }
        }

        return out;
    }

    @Override
    public void visit(DataStream sCode) {
        // A null field stands for the whole object; it is consumed so that the stream stays
        // aligned for the next record.
        if (sCode.isNullField()) {
            value = null;
            sCode.readString();
        } else if (sCode.readInt() != 1009) {
            machine.reportError(R.string.ERR_LOADCODEERROR_OBJ);
            return;
        } else {
            int vers = sCode.readInt();
            kind = sCode.readInt();
            // An empty field after the kind means the payload was null when saved.
            if (sCode.isNullField()) {
                sCode.readString();
                value = null;
                return;
            } else
                switch (getDimensions()) {
                    case 8: // Array List
                        int size = sCode.readInt();
                        ArrayList arrList = new ArrayList();
                        // Reads up to the saved count, but stops early if the machine is stopping,
                        // in which case a partial list is kept.
                        for (int i = 0; i < size && !machine.isStopping(); i++) {
                            if (sCode.isNullField()) {
                                arrList.add(i, null);
                                sCode.readString();
                            } else {
                                // peekInt reads the element's opcode without consuming it, so
                                // create can choose the right operand class and that element's
                                // visit reads the opcode itself.
                                Operand inputLoad = create(sCode.peekInt(), machine);
                                inputLoad.visit(sCode);
                                arrList.add(i, inputLoad);
                            }
                        }
                        value = arrList;
                        break;
                    case 9: // Hash Table
                        size = sCode.readInt();
                        HashMap hashTbl = new HashMap();
                        String hashTbl_key = "";
                        for (int i = 0; i < size && !machine.isStopping(); i++) {
                            // Version 1 saves held raw keys, and later versions URL-encode them,
                            // matching the encoding in appendTo.
                            if (vers > 1) {
                                try {
                                    hashTbl_key = URLDecoder.decode(sCode.readString(), "UTF-8");
                                } catch (Exception e) {
                                    // On a decode failure the error is reported and the entry is
                                    // still read, so the stream stays positioned on the next
                                    // field.
                                    machine.reportErrorDetail(R.string.ERR_LOADCODEERROR_HASH_KEY, e.getMessage());
                                } catch (Error outOfMemory) {
                                    machine.reportError(R.string.ERR_OUTOFMEMORY);
                                }
                            } else {
                                hashTbl_key = sCode.readString();
                            }

                            if (sCode.isNullField()) {
                                hashTbl.put(hashTbl_key, null);
                                sCode.readString();
                            } else {
                                Operand inputLoad = create(sCode.peekInt(), machine);
                                inputLoad.visit(sCode);
                                hashTbl.put(hashTbl_key, inputLoad);
                            }
                        }
                        value = hashTbl;
                        break;
                    case 10: // Queue
                        size = sCode.readInt();
                        Queue queue = new LinkedList();
                        for (int i = 0; i < size && !machine.isStopping(); i++) {
                            if (sCode.isNullField()) {
                                queue.add(null);
                                sCode.readString();
                            } else {
                                Operand inputLoad = create(sCode.peekInt(), machine);
                                inputLoad.visit(sCode);
                                queue.add(inputLoad);
                            }
                        }
                        value = queue;
                        break;
                    case 11: // Sparse Array
                        size = sCode.readInt();
                        SparseArray sparseArr = new SparseArray();
                        for (int i = 0; i < size && !machine.isStopping(); i++) {
                            // The integer key is read before the element, mirroring appendTo.
                            int sparseArr_key = sCode.readInt();
                            if (sCode.isNullField()) {
                                sparseArr.put(sparseArr_key, null);
                                sCode.readString();
                            } else {
                                Operand inputLoad = create(sCode.peekInt(), machine);
                                inputLoad.visit(sCode);
                                sparseArr.put(sparseArr_key, inputLoad);
                            }
                        }
                        value = sparseArr;
                        break;
                    case 12: // Stack
                        size = sCode.readInt();
                        Stack stack = new Stack();
                        // Pushing in saved bottom-to-top order restores the original top of the
                        // stack.
                        for (int i = 0; i < size && !machine.isStopping(); i++) {
                            if (sCode.isNullField()) {
                                stack.push(null);
                                sCode.readString();
                            } else {
                                Operand inputLoad = create(sCode.peekInt(), machine);
                                inputLoad.visit(sCode);
                                stack.push(inputLoad);
                            }
                        }
                        value = stack;
                        break;
                    case 15: // Gen Sprite
                        // Sprites are rebuilt as a Placeholder that reads its own fields, and it
                        // is given the version so it can parse older layouts.
                        Sprite ph = new com.velritix.basiccore.sprite.Placeholder(null, machine);
                        ph.readFrom(sCode, vers);
                        value = ph;
                        break;
                }
        }
    }

    @Override
    public Operand duplicate() {
        // Copies through deepCopy, so elements of collection kinds are duplicated by their own
        // duplicate methods, recursively for nested objects.
        return deepCopy();
    }

}
