      * Event data of a file open rule
       01 FILEOPEN-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 FILE-NAME PIC X(8).
          05 FROM-OPEN-STATUS PIC X(12).
          05 TO-OPEN-STATUS PIC X(12).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
