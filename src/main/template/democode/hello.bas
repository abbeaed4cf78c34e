Print "Hello"
For i = 1 To 3 Step 1
Print i * 2 + 1
Next i
End
