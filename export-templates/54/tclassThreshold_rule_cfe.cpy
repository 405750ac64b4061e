      * Event data of a transaction class threshold rule
       01 TCLASSTHRESHOLD-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 TRAN-CLASS PIC X(8).
          05 PERCENT-MAX-ACTIVE PIC 9(3).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
