package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public class RealArray extends DimensionedArray
{
    static final BigInteger minDoubleInteger=(new BigDecimal(Double.toString(-Double.MAX_VALUE))).toBigInteger();
    static final BigInteger maxDoubleInteger=(new BigDecimal(Double.toString(Double.MAX_VALUE))).toBigInteger();
    static final BigDecimal minDoubleDecimal=new BigDecimal(Double.toString(-Double.MAX_VALUE));
    static final BigDecimal maxDoubleDecimal=new BigDecimal(Double.toString(Double.MAX_VALUE));

private double[] values;

    public RealArray(final boolean isConstant,final Interpreter machine)
    {
        super(isConstant,machine);
        if (machine.isAutoInitVariables())
        {
            containsAll(new int[] { 1 });
        }
    }

    public RealArray(final boolean isConstant,final int[] dims,final Interpreter machine)
    {
        super(isConstant,machine);
        containsAll(dims);
    }

    public RealArray(final boolean isConstant,final int[] dims,final double[] values,final Interpreter machine)
    {
        super(isConstant,machine);
        matchesIntArray(dims);
        this.values=values;
    }

    @Override
    public boolean isUnit()
    {
        return Math.abs(values[getCount()])==1;
    }

    @Override
    public double[] asDoubleArray()
    {
        return values;
    }

    @Override
    public int[] asIntArray()
    {
        final int[] result=new int[values.length];
        for (int i=0;i<values.length;i++)
        {
            result[i]=intAt(i);
        }
        return result;
    }

    @Override
    public int getOpcode()
    {
        return 1004;
    }

    @Override
    public int getArity()
    {
        return 8;
    }

    @Override
    public boolean isDouble()
    {
        return true;
    }

    @Override
    public boolean containsAll(final int[] cell)
    {
        if (!matchesIntArray(cell))
        {
            return false;
        }
        values=new double[getRank()];
        return true;
    }

    @Override
    public boolean boolAt(final int i)
    {
        return values[i]!=0;
    }

    @Override
    public byte byteAt(final int i)
    {
        final double temp=values[i];
        if ((temp>=Byte.MIN_VALUE)&&(temp<=255))
        {
            return (byte)((int)temp&255);
        }
        if (temp<Byte.MIN_VALUE)
        {
            reportDoubleUnderflow(temp,1015);
        }
        else
        {
            reportDoubleOverflow(temp,1015);
        }
        return 0;
    }

    @Override
    public char charAt2(final int i)
    {
        final double temp=values[i];
        if ((temp>=Character.MIN_VALUE)&&(temp<=Character.MAX_VALUE))
        {
            return (char)temp;
        }
        if (temp<Character.MIN_VALUE)
        {
            reportDoubleUnderflow(temp,1016);
        }
        else
        {
            reportDoubleOverflow(temp,1016);
        }
        return '\u0000';
    }

    @Override
    public int intAt(final int i)
    {
        final double temp=values[i];
        // accepts both the signed and the unsigned 32-bit range
        if ((temp>=Integer.MIN_VALUE)&&(temp<=4294967295.0))
        {
            return (int)((long)temp&0xFFFFFFFFL);
        }
        if (temp<Integer.MIN_VALUE)
        {
            reportDoubleUnderflow(temp,1017);
        }
        else
        {
            reportDoubleOverflow(temp,1017);
        }
        return 0;
    }

    @Override
    public long longAt(final int i)
    {
        final BigDecimal temp=new BigDecimal(values[i]);
        if ((temp.compareTo(LongValue.minLongDecimal)>=0)&&(temp.compareTo(LongValue.maxUnsignedLongDecimal)<=0))
        {
            return (new BigDecimal(values[i])).toBigInteger().and(LongValue.unsignedLongMaxValue).longValue();
        }
        if (temp.compareTo(LongValue.minLongDecimal)<0)
        {
            reportDoubleUnderflow(values[i],1018);
        }
        else
        {
            reportDoubleOverflow(values[i],1018);
        }
        return 0;
    }

    @Override
    public float floatAt(final int i)
    {
        final double temp=values[i];
        if ((temp>=-Float.MAX_VALUE)&&(temp<=Float.MAX_VALUE))
        {
            return (float)temp;
        }
        if (temp<-Float.MAX_VALUE)
        {
            reportDoubleUnderflow(temp,1019);
        }
        else
        {
            reportDoubleOverflow(temp,1019);
        }
        return 0;
    }

    @Override
    public double doubleAt(final int i)
    {
        return values[i];
    }

    @Override
    public BigInteger bigIntegerAt(final int i)
    {
        return (new BigDecimal(Double.toString(values[i]))).toBigInteger();
    }

    @Override
    public BigDecimal bigDecimalAt(final int i)
    {
        return (new BigDecimal(Double.toString(values[i])));
    }

    @Override
    public String stringAt(final int i)
    {
        return formatNumber(values[i]);
    }

    @Override
    public Operand setBooleanAt(final int i,final boolean data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=(data?1:0);
        return this;
    }

    @Override
    public Operand setByteAt(final int i,final byte data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=data;
        return this;
    }

    @Override
    public Operand setCharAt(final int i,final char data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=data;
        return this;
    }

    @Override
    public Operand setIntAt(final int i,final int data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=data;
        return this;
    }

    @Override
    public Operand setLongAt(final int i,final long data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=data;
        return this;
    }

    @Override
    public Operand setFloatAt(final int i,final float data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=data;
        return this;
    }

    @Override
    public Operand setDoubleAt(final int i,final double data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[i]=data;
        return this;
    }

    @Override
    public Operand setBigIntegerAt(final int i,final BigInteger data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if ((data.compareTo(minDoubleInteger)>=0)&&(data.compareTo(maxDoubleInteger)<=0))
        {
            values[i]=Double.parseDouble(data.toString());
            return this;
        }
        if (data.compareTo(minDoubleInteger)<0)
        {
            reportBigIntegerUnderflow(data,getOpcode());
        }
        else
        {
            reportBigIntegerOverflow(data,getOpcode());
        }
        return this;
    }

    @Override
    public Operand setBigDecimalAt(final int i,final BigDecimal data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if ((data.compareTo(minDoubleDecimal)>=0)&&(data.compareTo(maxDoubleDecimal)<=0))
        {
            values[i]=data.doubleValue();
            return this;
        }
        if (data.compareTo(minDoubleDecimal)<0)
        {
            reportBigDecimalUnderflow(data,getOpcode());
        }
        else
        {
            reportBigDecimalOverflow(data,getOpcode());
        }
        return this;
    }

    @Override
    public Operand setReferenceAt(final int i,final Complex data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (data.getImag()!=0.0)
        {
            machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,asString());
            return this;
        }
        values[i]=data.getReal();
        return this;
    }

    @Override
    public Operand setStringAt(final int i,final String data)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        final BigDecimal value;
        try
        {
            value=BigMath.parse(data);
        }
        catch (final Exception e)
        {
            return this;
        }
        if ((value.compareTo(minDoubleDecimal)>=0)&&(value.compareTo(maxDoubleDecimal)<=0))
        {
            values[i]=value.doubleValue();
            return this;
        }
        if (value.compareTo(minDoubleDecimal)<0)
        {
            reportBigDecimalUnderflow(value,1003);
        }
        else
        {
            reportBigDecimalOverflow(value,1003);
        }
        return this;
    }

    @Override
    public Operand assignValueAt(final int cell,final Operand src)
    {
        return setDoubleAt(cell,src.doubleValue());
    }

    @Override
    public Operand assignValue(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (int i=0;i<values.length;i++)
            {
                values[i]=temp;
            }
            return this;
        }
        if (!sameAs(src))
        {
            containsAll(src.getDims());
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]=src.doubleAt(i);
        }
        return this;
    }

    @Override
    public Operand incrementValue()
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]++;
        }
        return this;
    }

    @Override
    public Operand incrementValueAt(final int cell)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]++;
        return this;
    }

    @Override
    public Operand decrementValue()
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]--;
        }
        return this;
    }

    @Override
    public Operand decrementValueAt(final int cell)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]--;
        return this;
    }

    @Override
    public Operand addAssign(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (int i=0;i<values.length;i++)
            {
                values[i]+=temp;
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]+=src.doubleAt(i);
        }
        return this;
    }

    @Override
    public Operand addAssignAt(final int cell,final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]+=src.doubleValue();
        return this;
    }

    @Override
    public Operand subtractAssign(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (int i=0;i<values.length;i++)
            {
                values[i]-=temp;
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]-=src.doubleAt(i);
        }
        return this;
    }

    @Override
    public Operand subtractAssignAt(final int cell,final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]-=src.doubleValue();
        return this;
    }

    @Override
    public Operand multiplyAssign(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (int i=0;i<values.length;i++)
            {
                values[i]*=temp;
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]*=src.doubleAt(i);
        }
        return this;
    }

    @Override
    public Operand multiplyAssignAt(final int cell,final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]*=src.doubleValue();
        return this;
    }

    @Override
    public Operand divideAssign(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            if (temp==0)
            {
                machine.reportError(R.string.ERR_DIVIDEBYZERO);
                return this;
            }
            for (int i=0;i<values.length;i++)
            {
                values[i]/=temp;
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            final double temp=src.doubleAt(i);
            if (temp==0)
            {
                machine.reportError(R.string.ERR_DIVIDEBYZERO);
                return this;
            }
            values[i]/=temp;
        }
        return this;
    }

    @Override
    public Operand divideAssignAt(final int cell,final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        final double temp=src.doubleValue();
        if (temp==0)
        {
            machine.reportError(R.string.ERR_DIVIDEBYZERO);
            return this;
        }
        values[cell]/=temp;
        return this;
    }

    @Override
    public Operand remainderAssign(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (int i=0;i<values.length;i++)
            {
                values[i]%=temp;
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]%=src.doubleAt(i);
        }
        return this;
    }

    @Override
    public Operand remainderAssignAt(final int cell,final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]%=src.doubleValue();
        return this;
    }

    @Override
    public Operand modAssign(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            double value;
            for (int i=0;i<values.length;i++)
            {
                values[i]=(value=values[i]%temp)<0?(value+temp):value;
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            final double temp=src.doubleAt(i);
            double value;
            values[i]=(value=values[i]%temp)<0?(value+temp):value;
        }
        return this;
    }

    @Override
    public Operand modAssignAt(final int cell,final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        final double temp=src.doubleValue();
        double value;
        values[cell]=(value=values[cell]%temp)<0?(value+temp):value;
        return this;
    }

    @Override
    public Operand powerAssign(final Operand src)
    {
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (int i=0;i<values.length;i++)
            {
                setDoubleAt(i,Math.pow(values[i],temp));
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setDoubleAt(i,Math.pow(values[i],src.doubleAt(i)));
        }
        return this;
    }

    @Override
    public Operand powerAssignAt(final int cell,final Operand src)
    {
        setDoubleAt(cell,Math.pow(doubleAt(cell),src.doubleValue()));
        return this;
    }

    @Override
    public Operand logicalNot()
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]=values[i]==0?1:0;
        }
        return this;
    }

    @Override
    public Operand logicalNotAt(final int cell)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]=(values[cell]==0)?1:0;
        return this;
    }

    @Override
    public Operand andAssign(final Operand src)
    {
        if (src.isScalar())
        {
            final long temp=src.asLong();
            for (int i=0;i<values.length;i++)
            {
                setLongAt(i,longAt(i)&temp);
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setLongAt(i,longAt(i)&src.longAt(i));
        }
        return this;
    }

    @Override
    public Operand andAssignAt(final int cell,final Operand src)
    {
        setLongAt(cell,longAt(cell)&src.asLong());
        return this;
    }

    @Override
    public Operand orAssign(final Operand src)
    {
        if (src.isScalar())
        {
            final long temp=src.asLong();
            for (int i=0;i<values.length;i++)
            {
                setLongAt(i,longAt(i)|temp);
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setLongAt(i,longAt(i)|src.longAt(i));
        }
        return this;
    }

    @Override
    public Operand orAssignAt(final int cell,final Operand src)
    {
        setLongAt(cell,longAt(cell)|src.asLong());
        return this;
    }

    @Override
    public Operand xorAssign(final Operand src)
    {
        if (src.isScalar())
        {
            final long temp=src.asLong();
            for (int i=0;i<values.length;i++)
            {
                setLongAt(i,longAt(i)^temp);
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setLongAt(i,longAt(i)^src.longAt(i));
        }
        return this;
    }

    @Override
    public Operand xorAssignAt(final int cell,final Operand src)
    {
        setLongAt(cell,longAt(cell)^src.asLong());
        return this;
    }

    @Override
    public Operand bitwiseNot()
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]=~longAt(i);
        }
        return this;
    }

    @Override
    public Operand bitwiseNotAt(final int cell)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        values[cell]=~longAt(cell);
        return this;
    }

    @Override
    public Operand shiftLeftAssign(final Operand src)
    {
        if (src==null)
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        if (src.isScalar())
        {
            final byte shift=src.asByte();
            for (int i=0;i<values.length;i++)
            {
                setLongAt(i,longAt(i)<<shift);
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setLongAt(i,longAt(i)<<src.byteAt(i));
        }
        return this;
    }

    @Override
    public Operand shiftLeftAssignAt(final int cell,final Operand src)
    {
        setLongAt(cell,longAt(cell)<<src.asByte());
        return this;
    }

    @Override
    public Operand shiftRightAssign(final Operand src)
    {
        if (src==null)
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        if (src.isScalar())
        {
            final byte shift=src.asByte();
            for (int i=0;i<values.length;i++)
            {
                setLongAt(i,longAt(i)>>shift);
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setLongAt(i,longAt(i)>>src.byteAt(i));
        }
        return this;
    }

    @Override
    public Operand shiftRightAssignAt(final int cell,final Operand src)
    {
        setLongAt(cell,longAt(cell)>>src.asByte());
        return this;
    }

    @Override
    public Operand unsignedShiftRightAssign(final Operand src)
    {
        if (src==null)
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        if (src.isScalar())
        {
            final byte shift=src.asByte();
            for (int i=0;i<values.length;i++)
            {
                setLongAt(i,longAt(i)>>>shift);
            }
            return this;
        }
        if (!sameAs(src))
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            setLongAt(i,longAt(i)>>>src.byteAt(i));
        }
        return this;
    }

    @Override
    public Operand unsignedShiftRightAssignAt(final int cell,final Operand src)
    {
        setLongAt(cell,longAt(cell)>>>src.asByte());
        return this;
    }

    @Override
    public Operand absValue()
    {
        final RealArray temp=new RealArray(false,getDims(),machine);
        for (int i=0;i<values.length;i++)
        {
            temp.setDoubleAt(i,Math.abs(values[i]));
        }
        return temp;
    }

    @Override
    public Operand absValueAt(final int i)
    {
        return new RealNumber(true,Math.abs(values[i]),machine);
    }

    @Override
    public Operand expValue()
    {
        final Operand result=new RealArray(false,getDims(),machine);
        for (int i=0;i<values.length;i++)
        {
            result.setDoubleAt(i,Math.exp(values[i]));
        }
        return result;
    }

    @Override
    public Operand expValueAt(final int i)
    {
        return new RealNumber(true,Math.exp(values[i]),machine);
    }

    @Override
    public Operand sin()
    {
        final Operand result=new RealArray(false,getDims(),machine);
        for (int i=0;i<values.length;i++)
        {
            result.setDoubleAt(i,Math.sin(toRadians(values[i])));
        }
        return result;
    }

    @Override
    public Operand sinAt(final int i)
    {
        return new RealNumber(true,Math.sin(toRadians(values[i])),machine);
    }

    @Override
    public Operand cos()
    {
        final Operand result=new RealArray(false,getDims(),machine);
        for (int i=0;i<values.length;i++)
        {
            result.setDoubleAt(i,Math.cos(toRadians(values[i])));
        }
        return result;
    }

    @Override
    public Operand cosAt(final int i)
    {
        return new RealNumber(true,Math.cos(toRadians(values[i])),machine);
    }

    @Override
    public Operand tan()
    {
        final Operand result=new RealArray(false,getDims(),machine);
        for (int i=0;i<values.length;i++)
        {
            result.setDoubleAt(i,Math.tan(toRadians(values[i])));
        }
        return result;
    }

    @Override
    public Operand tanAt(final int i)
    {
        return new RealNumber(true,Math.tan(toRadians(values[i])),machine);
    }

    @Override
    public Operand negateValue()
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]*=-1;
        }
        return this;
    }

    @Override
    public int compareTo2(final Operand src)
    {
        if (src.getArity()>getArity())
        {
            return src.applyTo(this).compareTo2(src);
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            for (final double element : values)
            {
                if (element>temp)
                {
                    return 1;
                }
                if (element<temp)
                {
                    return -1;
                }
            }
            return 0;
        }
        if (sameAs(src))
        {
            for (int i=0;i<values.length;i++)
            {
                final double temp=src.doubleAt(i);
                if (values[i]>temp)
                {
                    return 1;
                }
                if (values[i]<temp)
                {
                    return -1;
                }
            }
            return 0;
        }
        return compareShape(src);
    }

    @Override
    public int compareAt(final int cell,final Operand src)
    {
        if (src.getArity()>getArity())
        {
            if (src.isScalar())
            {
                return src.resolveSelf().setDouble(values[cell]).compareTo2(src);
            }
            return src.applyTo(this).compareAt(cell,src);
        }
        if (src.isScalar())
        {
            final double temp=src.doubleValue();
            if (values[cell]>temp)
            {
                return 1;
            }
            if (values[cell]<temp)
            {
                return -1;
            }
            return 0;
        }
        final double value=values[cell];
        for (int i=0,limit=src.getRank();i<limit;i++)
        {
            final double temp=src.doubleAt(i);
            if (value>temp)
            {
                return 1;
            }
            if (value<temp)
            {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public Operand withOperand(final Operand src)
    {
        if (isConstant())
        {
            reportConstantError();
            return this;
        }
        if (src==null)
        {
            machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        if (src.isScalar())
        {
            Arrays.fill(values,src.doubleValue());
            return this;
        }
        if (!sameAs(src))
        {
            if (!containsAll(src.getDims()))
            {
                return this;
            }
        }
        for (int i=0;i<values.length;i++)
        {
            values[i]=src.doubleAt(i);
        }
        return this;
    }

    @Override
    public Operand applyTo(final Operand src)
    {
        if (src.isScalar())
        {
            return new RealNumber(false,src.doubleValue(),machine);
        }
        return new RealArray(false,src.getDims(),machine).withOperand(src);
    }

    @Override
    public void setSlot(final int from,final int to,final boolean direction)
    {
        if (values!=null)
        {
            Arrays.sort(values,from,to);
        }
    }

    @Override
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (builder.length()>0)
        {
            builder.append('\t');
        }
        DataStream.append(builder,getOpcode());
        builder.append('\t');
        DataStream.append(builder,getDims());
        builder.append('\t');
        DataStream.append(builder,values);
        return builder;
    }

    @Override
    public void visit(final DataStream stream)
    {
        if (isConstant())
        {
            reportConstantError();
            return;
        }
        if (stream.readInt()!=getOpcode())
        {
            machine.reportError(R.string.ERR_LOADCODEERROR_DIMFLT);
            return;
        }
        final int[] cell=stream.readIntArray();
        if (cell!=null)
        {
            containsAll(cell);
            values=stream.readDoubleArray();
            if (values==null)
            {
                machine.reportError(R.string.ERR_OUTOFMEMORY);
            }
        }
    }

    // The names the matrix functions use for the elements (column by column)
    public double[] values() { return values; }
    public double[] getData() { return values; }
    public double[] getValues() { return values; }
}
